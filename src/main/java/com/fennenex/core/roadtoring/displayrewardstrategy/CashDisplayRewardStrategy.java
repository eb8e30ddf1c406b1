/*
 * Shows a cash reward: it makes the cash icon and text visible, writes the formatted amount
 * followed by the localized cash word, then slides the icon down into place and fades in the cash
 * bubble after a stagger delay.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;

import com.fennenex.data.Lang;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class CashDisplayRewardStrategy extends AbstractDisplayRewardStrategy {

    public CashDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context) {
        super(premiosView, premio, delayMultiplier, delayValue, context);
    }

    @Override
    public void setTexts() {
        String cash_text = Lang.get("comun", "cash");
        // The amount goes through Functions.formatNumber, and then a space and the localized
        // "cash" word are added.
        cashTv.setText(Functions.formatNumber(premio.getCantidad()) + " " + cash_text);
    }

    @Override
    public void setVisibilities() {
        cashImage.setVisibility(View.VISIBLE);
        cashTv.setVisibility(View.VISIBLE);
        // The drawable is set here because the cash image view is shared with the renewal-days
        // reward, which shows a different drawable in it.
        cashImage.setImageResource(R.drawable.sprints_prize_cash);
    }

    @Override
    public void animate() {
        // Incremented before use, so with delayMultiplier 0 and delayValue 300 the bubble's start
        // delay is 1 * 300 = 300.
        delayMultiplier++;

        // The icon moves from 100dp above its place, a negative translationY, down to 0 and fades
        // from alpha 0 to 1 over 400. The bubble fades in over 300 after the staggered start
        // delay.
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
