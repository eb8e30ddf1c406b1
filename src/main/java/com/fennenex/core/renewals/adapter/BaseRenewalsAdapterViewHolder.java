/*
 * Binds one Jugador to a row of the renewals list. fillDataInViews fills the views every row
 * shares: position badge, value, name, player drawing, level, planet, days left, agent icons and
 * time. It then hands the parts that differ to four subclass hooks: shield, background, renewal
 * button and remaining time. Clicks on the button and the player drawing go to the
 * RenewalsAdapter.Callback given at bind time. The stored player is what redrawCountdown reads on
 * each timer tick, so that method does nothing until the holder has been bound once.
 */
package com.fennenex.core.renewals.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.data.agents.Agent;
import com.fennenex.data.agents.AgentsManager;
import com.fennenex.data.planets.planetimage.PlanetImage;
import com.fennenex.data.planets.planetimage.PlanetImageCacheSingleton;
import com.fennenex.data.planets.planetimage.decorators.BigDecorator;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.Locale;

public abstract class BaseRenewalsAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first fillDataInViews call and replaced on every rebind. Subclasses read it
     * in getRemainingTime.
     */
    protected Jugador player;

    private Context context;
    private TextView tvPosition;
    private TextView tvPlayerValue;
    private TextView tvName;
    private PlayerView playerView;
    private ImageView ivLevel;
    private ImageView ivPlanet;
    private TextView tvDaysLeft;
    private ImageView ivDaysLeft;
    private ImageView ivAgentDays;
    private ImageView ivAgent;
    private ImageView ivPlayerBackgroundShield;
    private ImageView ivPlayerBackground;
    private TextView tvTime;

    /**
     * Each view is looked up once per holder, so recycled rows reuse these references instead of
     * searching the layout on every bind.
     */
    BaseRenewalsAdapterViewHolder( @NonNull View itemView ) {
        super( itemView );

        context = itemView.getContext();

        tvPosition = itemView.findViewById(R.id.renewals_item_tv_position);
        tvPlayerValue = itemView.findViewById(R.id.renewals_item_tv_player_value);
        tvName = itemView.findViewById(R.id.renewals_item_tv_player_name);
        playerView = itemView.findViewById(R.id.renewals_item_pv);
        ivLevel = itemView.findViewById(R.id.renewals_item_iv_level);
        ivPlanet = itemView.findViewById(R.id.renewals_item_iv_wof);
        tvDaysLeft = itemView.findViewById(R.id.userrenewals_item_tv_days_left);
        ivDaysLeft = itemView.findViewById(R.id.userrenewals_item_iv_days_left_icon);
        ivAgentDays = itemView.findViewById(R.id.renewals_item_iv_agent_days);
        ivAgent = itemView.findViewById(R.id.renewals_item_iv_agent);
        ivPlayerBackgroundShield = itemView.findViewById(R.id.renewals_item_iv_player_background_shield);
        ivPlayerBackground = itemView.findViewById(R.id.renewals_item_iv_player_background);
        tvTime = itemView.findViewById(R.id.renewals_item_tv_time);
    }

    protected void fillDataInViews( Jugador player, RenewalsAdapter.Callback callback ) {
        this.player = player;
        // Position view
        tvPosition.setBackgroundColor( ResourcesCompat.getColor(context.getResources(), Functions.getPosColor(player.getPosicion()), null) );
        // The badge shows only the first character of the position name.
        tvPosition.setText( Functions.getPosString(player.getPosicion()).substring(0, 1) );
        tvPlayerValue.setText( Functions.formatNumber(player.getPlayerValue()) );
        tvName.setText( player.getNombreCompleto() );
        playerView.drawPlayer( player );
        // Level
        ImageDownloader.getInstance().getDownloaderLevel().setImage( ivLevel, player.getLevel() );
        loadPlanet();
        // Días subasta
        int daysLeft = player.getDaysLeft();
        int startColor = Functions.getRenewalsDaysLeftColor( daysLeft );
        // A positive count is zero-padded to two digits, so 5 becomes "05". Zero or a negative
        // count uses the grouped format instead, so 0 stays "0" and -3 stays "-3".
        String daysText = String.format( Locale.getDefault(), daysLeft > 0 ? "%02d" : "%,d", player.getDaysLeft() );
        tvDaysLeft.setText( daysText );
        tvDaysLeft.setTextColor( startColor );
        ivDaysLeft.setImageResource( Functions.getRenewalsDaysLeftResId(daysLeft) );
        // Agente
        loadAgent( player );
        // Escudo
        String shieldUrl = Config.config_cdn_base_url
                + Config.img_prefix
                + ".select_team_logo_"
                + (Config.id_franquicia < 10 ? "0" : "")
                + Config.id_franquicia
                + ".png";
        // The franchise id is padded to two digits in the URL, so id 7 gives
        // "select_team_logo_07.png" and id 12 gives "select_team_logo_12.png". Each subclass
        // decides how the image is fetched and drawn.
        loadShieldImage( shieldUrl, ivPlayerBackgroundShield );
        // Background
        loadPlayerBackground( ivPlayerBackground );
        // Renovar
        hookRenewalButtonListener( player, callback );
        // Foto jugador
        playerView.setOnClickListener( v -> {
            callback.onPlayerButtonClick( player );
        } );
        // The view is cleared first because setTimeText leaves the text untouched at zero or
        // below. Without this, a recycled row would keep the previous player's time.
        tvTime.setText( "" );
        // The first text always comes from the auction end value. Later ticks in redrawCountdown
        // use the subclass's getRemainingTime instead.
        setTimeText( player.getFin_subastaActual() );
    }

    private void hookRenewalButtonListener( Jugador player, final RenewalsAdapter.Callback callback ) {
        // Whatever view the subclass returns gets the listener, and each bind replaces the
        // previous one.
        getRenewalButtonView().setOnClickListener( v -> {
            callback.onRenegotiateButtonClick( player );
        } );
    }

    /**
     * Both images come from the agent found by the player's agent id: one is the agent's picture,
     * the other its days icon.
     */
    private void loadAgent( Jugador player ) {
        ivAgent.setImageResource( getAgentImageResid( player ) );
        ivAgentDays.setImageResource( getAgentDaysImageResid(player.getAgentId()) );
    }

    // Cargar días agente
    private int getAgentDaysImageResid( int agentId ) {

        Agent agent = AgentsManager.getInstance().getAgent( agentId );
        String iconResName = agent.getDaysImagesResName();
        // The drawable is resolved by name at runtime, and getIdentifier returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(iconResName, "drawable", context.getPackageName() );
    }

    // Cargar icono del agente
    private int getAgentImageResid( Jugador player ) {

        Agent agent = AgentsManager.getInstance().getAgent( player.getAgentId() );
        return context.getResources().getIdentifier(agent.getImageResName(2), "drawable", context.getPackageName());
    }

    /**
     * Uses the current user's planet, not the player's, so every row shows the same image. The
     * planet image is wrapped in BigDecorator, the key it yields is looked up in the shared cache,
     * and the cached resource id is set.
     */
    private void loadPlanet() {
        Usuario usuario = Usuario.getInstance();
        PlanetImage planetImage = Config.planetsManager.getPlanet( usuario.getPlanetId() ).getPlanetImage();
        // Apply decorator and get the image key:
        BigDecorator decoratedImage = new BigDecorator( planetImage );
        String planetImageKey = decoratedImage.get();
        // Get the planet resource from the cached objects:
        int planetImageResId = PlanetImageCacheSingleton.getInstance().get( planetImageKey );
        ivPlanet.setImageResource( planetImageResId );
    }

    public Jugador getPlayer() {
        return player;
    }

    /**
     * Called once per second by RenewalsRecyclerView for each attached holder. Holders that were
     * never bound are skipped because they have no player.
     */
    public void redrawCountdown() {
        if( player == null ){
            return;
        }
        setTimeText( getRemainingTime() );
    }

    /**
     * The value returned here is passed to setTimeText on every tick.
     */
    abstract int getRemainingTime();

    abstract View getRenewalButtonView();

    abstract void loadPlayerBackground( ImageView ivBackground );

    abstract void loadShieldImage( String shieldUrl, ImageView ivShield );

    /**
     * Above 30 the value goes through the chrono formatter, so 95 is formatted in full, while
     * values from 1 to 30 show "< 30". At 0 or below the text is left as it was.
     */
    private void setTimeText( int remainingTime ) {
        if( remainingTime > 30 ){
            tvTime.setText( Functions.getFormattedTextFromSecsChrono(remainingTime) );
        }
        else if( remainingTime > 0 ){
            tvTime.setText( "< 30" );
        }
    }

}
