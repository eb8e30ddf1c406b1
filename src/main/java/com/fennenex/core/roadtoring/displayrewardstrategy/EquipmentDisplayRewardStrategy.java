/*
 * Shows an equipment reward: it makes the equipment image, its shadow and its name visible and
 * writes the name from the prize data. In animate it starts loading the image from a CDN address,
 * then drops the image in and fades in the equipment bubble after a stagger delay.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;

import com.fennenex.data.Config;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;

public class EquipmentDisplayRewardStrategy extends AbstractDisplayRewardStrategy {

    public EquipmentDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context) {
        super(premiosView, premio, delayMultiplier, delayValue, context);
    }

    @Override
    public void setTexts() {
        // The name comes from premio.getDatos(), so that data must be present for an equipment
        // prize.
        equipmentName.setText(premio.getDatos().getNombre());
    }

    @Override
    public void setVisibilities() {
        equipmentImage.setVisibility(View.VISIBLE);
        equipmentShadow.setVisibility(View.VISIBLE);
        equipmentName.setVisibility(View.VISIBLE);
    }

    @Override
    public void animate() {
        // Incremented before use, so the bubble's delay is (value passed in + 1) * delayValue.
        delayMultiplier++;

        // The image address is the CDN base, then img_prefix, then a dot, then the prize's image
        // name. The load is started here, before the animation, rather than in setVisibilities.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + premio.getDatos().getImagen(), equipmentImage);

        // The image falls from 100dp above to 0 while fading in over 400, and the equipment bubble
        // fades in over 300 after the stagger delay.
        new SimpleAnimation()
                .newAnimation(equipmentImage, "translationY", -context.getResources().getDimensionPixelSize(R.dimen._100dp), 0)
                .setDuration(400)
                .addAnimation("alpha", 0, 1)
                .playWithLast()
                .newAnimation(equipInfoContainer, "alpha", 0, 1)
                .setDuration(300)
                .setStartDelay(delayMultiplier * delayValue)
                .start();
    }

}
