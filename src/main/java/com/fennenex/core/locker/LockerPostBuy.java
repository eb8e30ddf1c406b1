/*
 * After a shirt purchase, shows a one-time celebration popup as a miInterfaz layer.
 * onActivityCreated inflates the popup, creates LockerPostBuyPresenterImpl, reads the shirt name
 * from the arguments, then sets the listeners and texts. The presenter calls showAnimation, close
 * or goToLineup. Back navigation is disabled from onResume until onDestroyView, which also removes
 * the popup layer.
 */
package com.fennenex.core.locker;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Alignment;
import com.fennenex.core.locker.presenter.LockerPostBuyPresenter;
import com.fennenex.core.locker.presenter.LockerPostBuyPresenterImpl;
import com.fennenex.core.locker.presenter.LockerPostBuyView;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

public class LockerPostBuy extends CommonFragment implements LockerPostBuyView {

    /**
     * Argument key written by newInstance and read by getBundleArguments.
     */
    private static String PARAM_SHIRTNAME = "shirtname";

    private String shirtName;

    private Views vw;

    private LockerPostBuyPresenter lockerPBPresenter;

    public LockerPostBuy() {
    }

    public static LockerPostBuy newInstance(String shirtName) {
        LockerPostBuy fragment = new LockerPostBuy();
        Bundle args = new Bundle();
        args.putString(PARAM_SHIRTNAME, shirtName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty placeholder view. The visible popup is added by createPopup as a layer.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first, because setCustomColors, setListeners and loadTexts all read vw.
        createPopup();
        lockerPBPresenter = new LockerPostBuyPresenterImpl();
        lockerPBPresenter.setView(this);
        lockerPBPresenter.initialize();
        // Reads the shirt name before loadTexts displays it.
        getBundleArguments();
        setListeners();
        loadTexts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back stays disabled while the popup plays, and it is enabled again in onDestroyView.
        miInterfaz.setBackEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        miInterfaz.setBackEnabled(true);
        // Uses the same safe id that createPopup set on the popup.
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.locker_buy_anim));
        vw = null;
        lockerPBPresenter = null;
    }

    //region LockerPostBuyView

    @Override
    public void showAnimation(Jugador player) {
        // Skips the animation when the fragment's view is detached or not visible.
        if (getView() == null || !getView().isShown())
            return;

        PlayerView pvPlayer = (PlayerView) vw.get(R.id.locker_buy_anim_pv_player);
        pvPlayer.load(player.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(),
                true);

        final ImageView bg = (ImageView) vw.get(R.id.locker_buy_anim_iv_bg);
        bg.setImageResource(R.drawable.locker_buy);
        // The background drawable is a frame animation. It is started, then set to play only once.
        final AnimationDrawable bgAnim = (AnimationDrawable) bg.getDrawable();
        bgAnim.run();
        bgAnim.setOneShot(true);
        // After 2000 ms the visibility is checked again. If the view is gone the fragment is
        // finished instead of animating.
        bg.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getView() == null || !getView().isShown()) {
                    miInterfaz.finishFragment();
                    return;
                }

                Animation zoomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.locker_buy_zoomin);
                bg.startAnimation(zoomInAnim);

                // The white panel's translationY goes from the background's height to 0 while the
                // lockers background fades from alpha 0 to 1 (500 ms, 400 ms delay). The player
                // fades in with them, and the content fades in after that group.
                new SimpleAnimation()
                        .newAnimation(vw.get(R.id.locker_buy_anim_rl_white), "translationY", bg.getHeight(), 0f)
                        .newAnimation(vw.get(R.id.locker_buy_anim_iv_lockersbg), "alpha", 0f, 1f)
                        .setVisibilityInitial(View.INVISIBLE)
                        .setDurationDefault(500)
                        .setStartDelay(400)
                        .playWithLast()
                        .newAnimation(vw.get(R.id.locker_buy_anim_pv_player), "alpha", 0f, 1f)
                        .setVisibilityInitial(View.INVISIBLE)
                        .playWithLast()
                        .addListener(new Runnable() {
                            @Override
                            public void run() {
                                AudioManager.getInstance().playSound(getContext(), R.raw.aplausos, AudioManager.SoundType.Effects);
                                // The listener plays the applause sound and hides the background,
                                // but only while it is still shown.
                                if (bg != null && bg.isShown()) {
                                    bg.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, true)
                        .newAnimation(vw.get(R.id.locker_buy_anim_ll_content), "alpha", 0f, 1f)
                        .setVisibilityInitial(View.INVISIBLE)
                        .playAfterLast()
                        .start();
            }
        }, 2000);
    }

    @Override
    public void close() {
        miInterfaz.finishFragment();
    }

    @Override
    public void goToLineup() {
        // Opens the lineup screen (Alignment) without finishing this fragment here.
        miInterfaz.cambiarDeFragment(new Alignment());
    }

    //endregion

    private void getBundleArguments() {
        // Falls back to an empty name when the argument is missing.
        shirtName = getArguments().getString(PARAM_SHIRTNAME, "");
    }

    private void createPopup() {
        // getView() is passed only as the parent for layout parameters, and the popup is not
        // attached to it. A null result leaves vw unset.
        View popUp = Layer.inflar(getContext(), R.layout.locker_buy_anim, (ViewGroup) getView(), false);
        if (popUp == null) return;

        popUp.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.locker_buy_anim));
        vw = new Views(popUp);
        miInterfaz.setLayer(popUp);

        setCustomColors();
    }

    private void setCustomColors() {
        TextView tvCongrats = (TextView) vw.get(R.id.locker_buy_anim_tv_congrats);
        // Colors the congratulations text with the team's main color.
        tvCongrats.setTextColor(Functions.getColorPrincipalTeam());
    }

    private void setListeners() {
        vw.get(R.id.locker_buy_anim_tv_btncontinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockerPBPresenter.onContinue();
            }
        });

        vw.get(R.id.locker_buy_anim_tv_btnlineup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockerPBPresenter.onLineup();
            }
        });
    }

    private void loadTexts() {
        ((TextView) vw.get(R.id.locker_buy_anim_tv_btncontinue)).setText(Lang.get(R.string.lockerbuy_btnContinue));
        ((TextView) vw.get(R.id.locker_buy_anim_tv_btnlineup)).setText(Lang.get(R.string.lockerbuy_btnLineup));
        ((TextView) vw.get(R.id.locker_buy_anim_tv_shirtname)).setText(shirtName);
        ((TextView) vw.get(R.id.locker_buy_anim_tv_congrats)).setText(Lang.get(R.string.lockerbuy_congrats));
        ((TextView) vw.get(R.id.locker_buy_anim_tv_obtained)).setText(Lang.get(R.string.lockerbuy_youObtained));
    }
}
