/*
 * Shows a player reward: it writes the player's full name and the getPtosPartido value, and shows
 * the avatar over the current user's planet. The avatar gets shirt and back-shirt images for the
 * player's real team. Three animations then run: the avatar drops in, while the info bubble and
 * the level circle fade in after the same stagger delay. Visibility work happens inside animate
 * instead of setVisibilities.
 */
package com.fennenex.core.roadtoring.displayrewardstrategy;

import android.content.Context;
import android.view.View;

import com.fennenex.data.Usuario;
import com.fennenex.data.sprints.Premio_;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;

public class PlayerDisplayRewardStrategy extends AbstractDisplayRewardStrategy {

    public PlayerDisplayRewardStrategy(View premiosView, Premio_ premio, int delayMultiplier, int delayValue, Context context) {
        super(premiosView, premio, delayMultiplier, delayValue, context);
    }

    @Override
    public void setTexts() {
        // First name and surname are joined with one space.
        playerName.setText(premio.getDatos().getNombre() + " " + premio.getDatos().getApellidos());
        teamValue.setText(premio.getDatos().getPtosPartido());
    }

    @Override
    public void setVisibilities() {
        // The cash views belong to a cash prize shown beside this one, so they are left as they are.
    }

    @Override
    public void animate() {
        // The avatar and planet are made visible here, at the start of animate, because
        // setVisibilities does nothing for this kind of reward.
        playerAvatar.setVisibility(View.VISIBLE);
        planetView.setVisibility(View.VISIBLE);
        planetView.loadPlanetImage(Usuario.getInstance().getPlanetId());
        // Both shirt addresses come from the player's real team id, with null passed as the second
        // argument.
        playerAvatar.load(
                premio.getDatos().getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(premio.getDatos().getIdEquipoReal(), null),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(premio.getDatos().getIdEquipoReal(), null));

        // Incremented before use, so the info bubble and the level circle both wait (value passed
        // in + 1) * delayValue and appear together.
        delayMultiplier++;

        new SimpleAnimation()
                .newAnimation(playerAvatar, "translationY", -context.getResources().getDimensionPixelSize(R.dimen._100dp), 0)
                .setDuration(400)
                .addAnimation("alpha", 0, 1)
                .playWithLast()

                .newAnimation(playerInfoContainer, "alpha", 0, 1)
                .setDuration(300)
                .setStartDelay(delayMultiplier * delayValue)

                .newAnimation(playerLevelCircle, "alpha", 0, 1)
                .setDuration(300)
                .setStartDelay(delayMultiplier * delayValue)

                .start();

        // The level image is set after the animations have started, and the circle is still fading
        // in when it arrives.
        ImageDownloader.getInstance().getDownloaderLevel().setImage(playerLevelCircle, premio.getDatos().getNivel());
    }

    /**
     * Runs the same steps in the same order as the base execute: visibilities, then texts, then
     * animate.
     */
    @Override
    public void execute() {
        setVisibilities();
        setTexts();
        animate();
    }

}
