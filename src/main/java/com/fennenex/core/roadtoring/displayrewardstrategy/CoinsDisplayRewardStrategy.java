/*
 * Shows a coins reward: it makes the coins icon and text visible, writes the amount followed by
 * the localized word, then drops the icon in and fades in the coins bubble after a stagger delay.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;

public class CoinsDisplayRewardStrategy extends AbstractDisplayRewardStrategy {

    public CoinsDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context) {
        super(premiosView, premio, delayMultiplier, delayValue, context);
    }

    @Override
    public void setTexts() {
        String escudos_text = Lang.get("comun", "escudos");
        // The amount is joined in as raw digits, without formatNumber, so 1500 shows as "1500".
        coinsTv.setText(premio.getCantidad() + " " + escudos_text);
    }

    @Override
    public void setVisibilities() {
        // No image resource is set, so the coins icon shows whatever drawable the layout already
        // gives it.
        coinsImage.setVisibility(View.VISIBLE);
        coinsTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void animate() {
        // Incremented before use, so the bubble waits (delayMultiplier + 1) * delayValue from the
        // value passed in.
        delayMultiplier++;

        new SimpleAnimation()
                .newAnimation(coinsImage, "translationY", -context.getResources().getDimensionPixelSize(R.dimen._100dp), 0)
                .setDuration(400)
                .addAnimation("alpha", 0, 1)
                .playWithLast()
                .newAnimation(coinsContainer, "alpha", 0, 1)
                .setDuration(300)
                .setStartDelay(delayMultiplier * delayValue)
                .start();
    }

}
