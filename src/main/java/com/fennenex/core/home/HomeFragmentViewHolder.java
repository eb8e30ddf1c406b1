/*
 * Looks up the home screen's child views once from an inflated layout and keeps them in
 * package-visible fields, so the owning fragment can reach them without repeated lookups. After
 * construction, initializeViews hands callbacks to the notifications bar and the league info view,
 * while onPause and onDestroyView pass lifecycle events on to the child views that need them.
 * toggleRankingButton fades the ranking button and the events banner in or out together.
 * onDestroyView clears the notifications bar reference, so no call that touches that bar may
 * follow it.
 */
package com.fennenex.core.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.fennenex.commons.ImageViewPulsado;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.button.rankingbutton.RankingButton;
import com.fennenex.view.notificationsbar.NotificationsBar;
import com.fennenex.view.regularleagueinfo.RegularLeagueInfo;
import com.fennenex.view.sliderbanner.SliderBanner;

public class HomeFragmentViewHolder {

    SliderBanner sbOffers;
    SliderBanner sbFreeCoins;
    RegularLeagueInfo regularLeagueInfo;
    ImageViewPulsado ivTournaments;
    AppCompatTextView tvTournaments;
    ImageViewPulsado ivMatches;
    AppCompatTextView tvMatches;
    SliderBanner sbEvents;
    RankingButton rankingButton;
    NotificationsBar notificationsBar;

    /**
     * Each cast assumes the layout declares that id with that exact view type; a wrong type throws
     * ClassCastException, and a missing id leaves the field null.
     */
    HomeFragmentViewHolder(View view) {
        sbOffers = (SliderBanner) view.findViewById(R.id.home_offers_banner);
        sbFreeCoins = (SliderBanner) view.findViewById(R.id.home_free_coins_button);
        regularLeagueInfo = (RegularLeagueInfo) view.findViewById(R.id.home_regular_league_info);
        ivTournaments = (ImageViewPulsado) view.findViewById(R.id.home_iv_tournaments);
        tvTournaments = (AppCompatTextView) view.findViewById(R.id.home_tv_tournaments);
        ivMatches = (ImageViewPulsado) view.findViewById(R.id.home_iv_matches);
        tvMatches = (AppCompatTextView) view.findViewById(R.id.home_tv_matches);
        sbEvents = (SliderBanner) view.findViewById(R.id.home_sb_summer_season);
        rankingButton = (RankingButton) view.findViewById(R.id.home_ranking_button);
        notificationsBar = (NotificationsBar) view.findViewById(R.id.home_notifications_bar);
    }

    /**
     * Must run after the constructor has filled the fields; the two views only react to events
     * once they have their callbacks.
     */
    void initializeViews(NotificationsBar.Callback callback,
                         RegularLeagueInfo.Callback callbackRegularLeague) {
        notificationsBar.initialize(callback);
        regularLeagueInfo.initialize(callbackRegularLeague);
    }

    public void onDestroyView() {
        sbOffers.onDestroy();
        sbFreeCoins.onDestroy();
        sbEvents.onDestroy();
        notificationsBar.onDestroyView();
        // Dropping the reference after its own teardown keeps the holder from holding on to a
        // destroyed bar.
        notificationsBar = null;
    }

    /**
     * True fades from alpha 0 to 1, showing the views; false fades from 1 to 0 over the same 300
     * ms.
     */
    void toggleRankingButton(final boolean isNotificationsBarUp) {
        // Fade-out is the default, and it is replaced only when the bar is up.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        if (isNotificationsBarUp) {
            valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        }
        valueAnimator.setDuration(300L);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The same animated value goes to both views, so they always share one alpha; only the
        // ranking button's visibility is changed, the banner's never is.
        valueAnimator.addUpdateListener(animator -> {
            rankingButton.setAlpha((Float) animator.getAnimatedValue());
            sbEvents.setAlpha((Float) animator.getAnimatedValue());
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible at the start so that a fade-in from an invisible state can be seen;
                // for a fade-out it is already visible.
                rankingButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE rather than GONE keeps the button's space in the layout. A cancelled
                // animation never reaches this point, so the button stays visible.
                if (isNotificationsBarUp) {
                    rankingButton.setVisibility(View.VISIBLE);
                } else {
                    rankingButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    public void onPause() {
        regularLeagueInfo.pause();
    }
}
