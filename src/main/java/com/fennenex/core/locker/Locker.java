/*
 * Shows the shirt locker as a layer owned by miInterfaz rather than in the fragment's own view.
 * onCreateView inflates the locker layout, tags it with a safe id and hands it over as a layer.
 * onActivityCreated creates LockerPresenterImpl, wires the grid adapter, then registers the buy
 * and equip clicks to forward to the presenter. The presenter reports back through the LockerView
 * methods. onDestroyView removes the layer by the same safe id.
 */
package com.fennenex.core.locker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.locker.adapters.LockerAdapter;
import com.fennenex.core.locker.model.LockerShirtData;
import com.fennenex.core.locker.presenter.LockerPresenter;
import com.fennenex.core.locker.presenter.LockerPresenterImpl;
import com.fennenex.core.locker.presenter.LockerView;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.List;

public class Locker extends CommonFragment implements LockerView {

    private LockerPresenter lockerPresenter;
    private LockerAdapter mShirtAdapter;
    private LockerViewHolder viewHolder;
    /**
     * Id given to the locker layer. It is used to find, test and remove that layer later.
     */
    private int safeLayoutId;

    public Locker() {
    }

    public static Locker newInstance() {
        return new Locker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The real layout becomes a layer, and an empty layout is returned as the fragment view,
        // so all locker UI lives in viewHolder and the layer.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.locker);
        View view = inflater.inflate(R.layout.locker, container, false);
        view.setId(safeLayoutId);
        viewHolder = new LockerViewHolder(view);
        miInterfaz.setLayer(view);
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public boolean isFullScreenFragment() {
        // Counts as full screen only while the locker layer is still registered.
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lockerPresenter = new LockerPresenterImpl();
        lockerPresenter.setView(this);
        lockerPresenter.initialize();

        // initializeVariables must precede setListeners, which sets the listener on mShirtAdapter.
        initializeVariables();
        setListeners();
        loadTexts();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes the layer before the view goes away, otherwise it would stay on screen.
        miInterfaz.removeLayerById(safeLayoutId);
        lockerPresenter = null;
        super.onDestroyView();
    }

    // region Locker View

    @Override
    public void showShirts(List<LockerShirtData> list) {
        mShirtAdapter.setList(list);
        mShirtAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeShirt(LockerShirtData shirtEquipped) {
        mShirtAdapter.equipShirt(shirtEquipped);
        mShirtAdapter.notifyDataSetChanged();
    }

    @Override
    public void goToLockerPostBuy(LockerShirtData shirt) {
        miInterfaz.finishFragment();
        // The locker is finished before the post-buy screen opens, passing only the shirt's name.
        miInterfaz.cambiarDeFragment(LockerPostBuy.newInstance(shirt.getName()));
    }

    @Override
    public void hidePopup() {
        // Looks the layer up by the safe id. The null check covers a layer that was already
        // removed.
        View layer = miInterfaz.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.locker));
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPopup() {
        View layer = miInterfaz.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.locker));
        if (layer != null) {
            layer.setVisibility(View.VISIBLE);
        }
    }

    // endregion

    private void initializeVariables() {
        mShirtAdapter = new LockerAdapter(getContext(), miInterfaz);
        viewHolder.gvLockerShirts.setAdapter(mShirtAdapter);
    }

    private void setListeners() {
        viewHolder.ivLockerClose.setOnClickListener(view -> miInterfaz.finishFragment());

        mShirtAdapter.setListener(new LockerAdapter.ShirtAdapterListener() {
            @Override
            public void onBuy(LockerShirtData shirt) {
                lockerPresenter.buy(shirt);
            }

            @Override
            public void onEquip(LockerShirtData shirt) {
                lockerPresenter.equip(shirt);
            }
        });
    }

    private void loadTexts() {
        viewHolder.tvLockerSectionName.setText(Lang.get(R.string.locker_title));

        // Shows the user's current escudos balance, formatted.
        viewHolder.tvLockerCoins.setText(Functions.formatNumber(Usuario.getInstance().getEscudos()));
    }
}
