/*
 * One map per ViewModel instance, returned by reference so callers read and write it directly;
 * onCleared empties it when the ViewModel is discarded.
 */
package com.fennenex.data.dataholder;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The keyed values DataHolder keeps for one fragment.
 */
public class DataHolderViewModel extends ViewModel {

    private final Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    protected void onCleared() {
        data.clear();
    }
}
