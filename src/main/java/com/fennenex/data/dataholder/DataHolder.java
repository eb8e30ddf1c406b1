/*
 * Static helpers that store keyed objects in a map held by a ViewModel scoped to the given
 * fragment, so the values survive configuration changes of that fragment.
 */
package com.fennenex.data.dataholder;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.Map;

public class DataHolder
{
    private DataHolder() {
    }

    /**
     * Looks up the key in the fragment's map and casts the value with pClass; an absent key gives
     * null, and a value of another type makes the cast throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getData(final Fragment pFragment, final String pKey, final Class pClass)
    {
        final DataHolderViewModel vModel = ViewModelProviders.of(pFragment).get(DataHolderViewModel.class);
        return (T) pClass.cast(vModel.getData().get(pKey));
    }

    public static void setData(final Fragment pFragment, final String pKey, final Object pData)
    {
        final DataHolderViewModel vModel = ViewModelProviders.of(pFragment).get(DataHolderViewModel.class);
        final Map<String, Object> dataMap = vModel.getData();

        // When the view model returns no map, the value is dropped without any error.
        if(dataMap != null)
            dataMap.put(pKey, pData);
    }

    public static void clean(final Fragment pFragment)
    {
        // Calls the view model's onCleared directly instead of waiting for the fragment to be
        // destroyed.
        ViewModelProviders.of(pFragment).get(DataHolderViewModel.class).onCleared();
    }
}
