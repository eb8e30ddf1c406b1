/*
 * Shows a contract-renewal-days reward in the views that cash rewards use, with a days drawable in
 * place of the cash icon. It writes the day count followed by the localized days label, then drops
 * the icon in and fades in the cash bubble after a stagger delay.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class RenewalsDaysDisplayRewardStrategy extends AbstractDisplayRewardStrategy {

    public RenewalsDaysDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context) {
        super(premiosView, premio, delayMultiplier, delayValue, context);
    }


    @Override
    public void setTexts() {
        String contractsDays = Lang.get("contracts", "days_left");
        // %,d groups digits by the default locale, so 1500 days shows as "1,500" in an English
        // locale, followed by a space and the days label.
        cashTv.setText(String.format(Locale.getDefault(),"%,d %s",premio.getCantidad(), contractsDays));
    }

    @Override
    public void setVisibilities() {
        cashImage.setVisibility(View.VISIBLE);
        cashTv.setVisibility(View.VISIBLE);
        // The cash image view is reused, so this drawable must be set or the view would keep the
        // layout's image or a cash prize's image.
        cashImage.setImageResource(R.drawable.sprints_prize_days);
    }

    @Override
    public void animate() {
        // Incremented before use, so the bubble's delay is (value passed in + 1) * delayValue.
        delayMultiplier++;

        new SimpleAnimation()
                .newAnimation(cashImage, "translationY", -context.getResources().getDimensionPixelSize(R.dimen._100dp), 0)
                .setDuration(400)
                .addAnimation("alpha", 0, 1)
                .playWithLast()
                .newAnimation(cashContainer, "alpha", 0, 1)
                .setDuration(300)
                .setStartDelay(delayMultiplier * delayValue)
                .start();
    }

}
