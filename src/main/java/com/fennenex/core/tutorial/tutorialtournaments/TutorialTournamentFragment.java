/*
 * Shows the tournaments tutorial step, which can highlight either a tournament pack in the Torneos
 * pager or a trophy on the TorneosMapa screen. The int given to newInstance is stored in the
 * fragment arguments and passed to the presenter's constructor, and the presenter's initialize
 * runs once the activity exists. moveArrowToTournamentButton and moveArrowToMapButton are the view
 * callbacks that place the arrow. Each finds its screen fragment by class-name tag, defers work on
 * the UI thread, highlights a target with the finger animation and makes the overlay button
 * forward touches to it. Releases inside the overlay report the target's consumed flag to the
 * presenter; missing fragments, views or children go to onTutorialException.
 */
package com.fennenex.core.tutorial.tutorialtournaments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.core.tournaments.Torneos;
import com.fennenex.core.tournaments.TorneosMapa;
import com.fennenex.core.tutorial.tutorialbase.TutorialBaseFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutorialtournaments.presenter.TutorialTournamentFragmentPresenter;
import com.fennenex.core.tutorial.tutorialtournaments.presenter.TutorialTournamentFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialtournaments.presenter.TutorialTournamentFragmentView;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.HorizontalPager;

public class TutorialTournamentFragment extends TutorialBaseFragment implements TutorialTournamentFragmentView {

    /**
     * Argument key under which newInstance stores the type and obtainTutorialType reads it back.
     */
    private static final String KEY_TYPE = "key_type";
    private TutorialTournamentFragmentPresenter presenter;

    /**
     * Keeping the type in the arguments bundle rather than a field lets it survive the system
     * recreating the fragment.
     */
    public static TutorialTournamentFragment newInstance(int type) {
        TutorialTournamentFragment fragment = new TutorialTournamentFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.initialize();
    }

    @Override
    protected TutorialBaseFragmentPresenter createPresenter() {
        // The type from the arguments is fixed into the presenter here; a fragment without that
        // argument gets 0.
        presenter = new TutorialTournamentFragmentPresenterImpl(obtainTutorialType());
        presenter.setView(this);

        return presenter;
    }

    private int obtainTutorialType() {
        // Without arguments, such as when built by the constructor instead of newInstance, the
        // type falls back to 0; Bundle.getInt also returns 0 for a missing key.
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt(KEY_TYPE);
    }

    @Override
    public void moveArrowToTournamentButton() {
        // Fragment and view are checked separately; either being missing aborts the step before
        // anything is posted.
        Torneos fragment = (Torneos) miInterfaz.getFragmentByTag(Torneos.class.getName());
        if (fragment == null) {
            presenter.onTutorialException();
            return;
        }
        View fragmentView = fragment.getView();

        if (fragmentView == null) {
            presenter.onTutorialException();
            return;
        }

        // The lookup runs on the UI thread after a 300 ms delay rather than on the next message.
        fragmentView.postDelayed(() -> {
            HorizontalPager hpTorneo = fragmentView.findViewById(R.id.torneos_hp);

            // Only child 0 is used, so an empty pager aborts the step.
            if (hpTorneo.getChildCount() == 0) {
                presenter.onTutorialException();
                return;
            }

            View itemTorneo = hpTorneo.getChildAt(0);
            View ivPackImage = itemTorneo.findViewById(R.id.item_torneos_pack_iv_packimg);
            // The pack image may not be measured yet; give it a fixed size so the arrow can be placed
            if (ivPackImage.getHeight() == 0 && ivPackImage.getWidth() == 0) {
                // Both dimensions must be zero; a view with only one zero dimension keeps its
                // layout params unchanged.
                ViewGroup.LayoutParams layoutParams = ivPackImage.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen._240dp);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ivPackImage.setLayoutParams(layoutParams);
            }
            placeButtonItem(ivPackImage);
            startFingerAnimation(ivPackImage, 0.5f);
            configTournamentButton(ivPackImage);
        }, 300);
    }

    private void configTournamentButton(View ivPackImage) {
        hookTournamentButtonListener(viewHolder.ivButton, ivPackImage);
    }

    // Forwards every touch on the tutorial overlay to the highlighted view and
    // reports a release that ends inside the overlay button.
    private void hookTournamentButtonListener(View tutorialView, View clickableView) {
        tutorialView.setOnTouchListener((v, event) -> {
            // Only the result of dispatching the ACTION_UP reaches onTournamentButtonClick;
            // earlier actions are forwarded so the pack image sees a whole gesture.
            boolean eventConsumed = clickableView.dispatchTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // Local touch coordinates are shifted by v's left and top to match rect; e.g. left
                // 0 and x 40 give 40, inside a rect from 0 to 120.
                if (rect.contains(v.getLeft() + ((int) event.getX()), v.getTop() + ((int) event.getY()))) {
                    presenter.onTournamentButtonClick(eventConsumed);
                    v.performClick();
                }
            }
            // Claims every event, so the screen beneath the overlay never receives touches
            // directly.
            return true;
        });
    }

    @Override
    public void moveArrowToMapButton() {
        // Missing TorneosMapa or its view aborts the step, as in the pager path.
        TorneosMapa fragment = (TorneosMapa) miInterfaz.getFragmentByTag(TorneosMapa.class.getName());

        if (fragment == null) {
            presenter.onTutorialException();
            return;
        }

        View fragmentView = fragment.getView();
        if (fragmentView == null) {
            presenter.onTutorialException();
            return;
        }

        // Uses a plain post rather than a delay; the map button and its trophy root are looked up
        // by id inside the posted task.
        fragmentView.post(() -> {
            View mapButton = fragmentView.findViewById(R.id.torneos_mapa_torneo1);
            View trophyRoot = mapButton.findViewById(R.id.item_torneos_pack_trophy_rl_root);
            // The trophy root inside the map button, not the button itself, is the highlighted and
            // touch-forwarded target.
            placeButtonItem(trophyRoot);
            startFingerAnimation(trophyRoot, 0.5f);
            configMapButton(trophyRoot);
        });
    }

    private void configMapButton(View mapButton) {
        hookMapButtonListener(viewHolder.ivButton, mapButton);
    }

    // Forwards every touch on the tutorial overlay to the highlighted view and
    // reports a release that ends inside the overlay button.
    private void hookMapButtonListener(View tutorialView, View clickableView) {
        tutorialView.setOnTouchListener((v, event) -> {
            // Every action goes to the trophy root, and the consumed flag from the final release
            // is what onMapButtonClick receives.
            boolean eventConsumed = clickableView.dispatchTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                if (rect.contains(v.getLeft() + ((int) event.getX()), v.getTop() + ((int) event.getY()))) {
                    presenter.onMapButtonClick(eventConsumed);
                    v.performClick();
                }
            }

            return true;
        });
    }
}
