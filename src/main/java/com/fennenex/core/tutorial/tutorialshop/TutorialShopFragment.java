/*
 * Shows the shop tutorial step over the ShopSection screen. After the activity is created,
 * initialize makes the presenter call moveArrowToEquipment. That method looks up ShopSection by
 * its class-name tag, waits for the UI thread, and highlights the first recycler item with the
 * finger animation. It then hooks the overlay button to forward touches to that item. A release
 * inside the overlay passes the item's consumed flag to the presenter, which closes the step only
 * on true. A missing fragment, view or item goes to onTutorialException.
 */
package com.fennenex.core.tutorial.tutorialshop;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.shop.shopsection.ShopSection;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutorialshop.presenter.TutorialShopFragmentPresenter;
import com.fennenex.core.tutorial.tutorialshop.presenter.TutorialShopFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialshop.presenter.TutorialShopFragmentView;
import com.fennenex.nbamanager15.R;

public class TutorialShopFragment extends TutorialBaseFragment implements TutorialShopFragmentView {


    private TutorialShopFragmentPresenter presenter;

    public static TutorialShopFragment newInstance() {
        return new TutorialShopFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // presenter is only assigned in createPresenter, so that must have run before this point.
        presenter.initialize();
    }

    @Override
    protected TutorialBaseFragmentPresenter createPresenter() {
        presenter = new TutorialShopFragmentPresenterImpl();
        presenter.setView(this);

        return presenter;
    }

    @Override
    public void moveArrowToEquipment() {
        ShopSection fragment = (ShopSection) miInterfaz.getFragmentByTag(ShopSection.class.getName());
        // Both checks guard the post call below, which needs a non-null root view.
        if (fragment == null || fragment.getView() == null) {
            presenter.onTutorialException();
            return;
        }

        View shopSesionView = fragment.getView();

        shopSesionView.post(() -> {
            RecyclerView shopSectionRvItem = shopSesionView.findViewById(R.id.tienda_seccion_gv);

            // Index 0 is read below, so an empty recycler aborts the step instead of using a null
            // child.
            if (shopSectionRvItem.getChildCount() < 1) {
                presenter.onTutorialException();
                return;
            }

            View recyclerRoot = shopSectionRvItem.getChildAt(0);
            placeButtonItem(recyclerRoot);
            startFingerAnimation(recyclerRoot, 0.6f);
            configBuyButton(recyclerRoot);
        });
    }

    private void configBuyButton(View recyclerRoot) {
        hookBuyButtonListener(viewHolder.ivButton, recyclerRoot);
    }

    // Forwards every touch on the tutorial overlay to the highlighted view and
    // reports a release that ends inside the overlay button.
    private void hookBuyButtonListener(View tutorialView, View clickableView) {
        tutorialView.setOnTouchListener((v, event) -> {
            // Forwarding every action keeps the item's gesture complete; the value returned for
            // ACTION_UP is what the presenter receives.
            boolean eventConsumed = clickableView.dispatchTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // Touch coordinates are relative to v, so v's left and top are added to match
                // rect; e.g. top 50 and y 20 give 70, inside a rect from 50 to 150.
                if (rect.contains(v.getLeft() + ((int) event.getX()), v.getTop() + ((int) event.getY()))) {
                    presenter.onBuyButtonClick(eventConsumed);
                    v.performClick();
                }
            }
            // Consumes every event, so touches never reach views beneath the overlay directly.
            return true;
        });
    }
}
