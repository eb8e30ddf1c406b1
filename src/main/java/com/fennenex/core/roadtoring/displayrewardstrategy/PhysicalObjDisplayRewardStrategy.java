/*
 * Shows a physical-object reward: it makes the object image, its name bubble and its text visible
 * and fills the text from the prize data. In animate it loads the object image from a CDN address,
 * then drops the image in and fades in the name bubble after a stagger delay.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;

import com.fennenex.data.Config;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;

public class PhysicalObjDisplayRewardStrategy extends AbstractDisplayRewardStrategy {

    public PhysicalObjDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context) {
        super(premiosView, premio, delayMultiplier, delayValue, context);
    }

    @Override
    public void setTexts() {
        // The label uses getTexto from the prize data, not a name field.
        physicalObjectText.setText(premio.getDatos().getTexto());
    }

    @Override
    public void setVisibilities() {
        physicalObject.setVisibility(View.VISIBLE);
        // The name container is made visible here because animate fades that same container in,
        // and a view that stays hidden would not show the fade.
        physicalObjectNameContainer.setVisibility(View.VISIBLE);
        physicalObjectText.setVisibility(View.VISIBLE);
    }

    @Override
    public void animate() {
        // Incremented before use, so the name bubble waits (value passed in + 1) * delayValue.
        delayMultiplier++;

        // The address is built the same way as for equipment: CDN base, img_prefix, a dot, then
        // the prize's image name.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + premio.getDatos().getImagen(), physicalObject);

        new SimpleAnimation()
                .newAnimation(physicalObject, "translationY", -context.getResources().getDimensionPixelSize(R.dimen._100dp), 0)
                .setDuration(400)
                .addAnimation("alpha", 0, 1)
                .playWithLast()
                .newAnimation(physicalObjectNameContainer, "alpha", 0, 1)
                .setDuration(300)
                .setStartDelay(delayMultiplier * delayValue)
                .start();
    }

}
