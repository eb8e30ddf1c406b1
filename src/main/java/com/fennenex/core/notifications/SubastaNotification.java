/*
 * Turns an auction push notification into on-screen feedback. The public show parses the cost and
 * the "jugador3" player JSON from the bundle. It then does one of two things: a won player that
 * has fusion info and arrives over a CommonFragment goes to that fragment's planet-up launch; any
 * other parsed player gets an overlay. The private show inflates inc_alerta_subastas, fills the
 * fields every outcome shares, lets the setter matching "estado" fill the rest, vibrates, and
 * installs the layer. Overlay buttons remove the layer by id before navigating, and afterwards an
 * open FreeAgents screen that is not in direct-buy mode is reloaded.
 */
package com.fennenex.core.notifications;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Alignment;
import com.fennenex.core.AppRate;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubastaNotification extends NotificationBase {

    /**
     * Only the public show uses this tag, to log the incoming bundle.
     */
    private static final String LOG_TAG = SubastaNotification.class.getSimpleName();

    /**
     * Fills the overlay for the "OK2" outcome. The localized "comprado_por" text has its "$$$"
     * placeholder replaced by the other manager's name. The cancel listener is left as show set
     * it, which only removes the layer.
     */
    private static void setAuctionFinish(MainActivity ma, View view, int cost, String playerName, String name){
        ((ImageView) view.findViewById(R.id.inc_alerta_subastas_iv_estado)).setImageResource(R.drawable.free_agents_popup_alert_icon);
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_titulo)).setText(Lang.get("subasta", "jugador_vendido"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_titulo)).setTextColor(Color.parseColor("#812507"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_subtitulo)).setText(Lang.get("subasta", "comprado_por").replace("$$$", name));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_aceptar)).setText(Lang.get("seccion", "subasta"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_cancelar)).setText(Lang.get("comun", "cerrar"));
        view.findViewById(R.id.inc_alerta_subastas_tv_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.removeLayerById(R.layout.inc_alerta_subastas);
                // Passes -1 instead of a player id, so goToAuction gets no specific player for its
                // overlay.
                goToAuction(ma, -1);
            }
        });
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_nombre_jugador)).setText(playerName);

        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_coste)).setText(Lang.get("subasta", "coste"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_num_coste)).setText(Functions.formatNumber(cost));
        ((ImageView) view.findViewById(R.id.inc_alerta_subastas_iv_coste)).setImageResource(R.drawable.free_agents_coins_icon);
    }

    /**
     * Fills the overlay for the "KO" (outbid) outcome. The show event is logged while the view is
     * being filled, before the layer is attached.
     */
    private static void setAuctionLoss(MainActivity ma, View view, int id_jugador, int cost, String playerName){

        ma.getAnalyticsManager().logEvent("auctions_show_overbid_overlay", new HashMap<String,String>(){{
            put("id_player", String.valueOf(id_jugador));
        }});

        // Only the win path animates this glow image, so it is hidden here.
        view.findViewById(R.id.inc_alerta_subastas_iv_brillo).setVisibility(View.INVISIBLE);

        ((ImageView) view.findViewById(R.id.inc_alerta_subastas_iv_estado)).setImageResource(R.drawable.free_agents_popup_alert_icon);
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_titulo)).setText(Lang.get("subasta", "oferta_superada"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_titulo)).setTextColor(Color.parseColor("#B84749"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_subtitulo)).setText(Lang.get("subasta", "vuelve_pujar"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_aceptar)).setText(Lang.get("subasta", "repujar"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_cancelar)).setText(Lang.get("comun", "btn_cancelar"));

        // Restyles the accept button as a bid button to match the "repujar" label.
        view.findViewById(R.id.inc_alerta_subastas_tv_aceptar).setBackgroundResource(R.drawable.free_agents_bid_btn);

        view.findViewById(R.id.inc_alerta_subastas_tv_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.removeLayerById(R.layout.inc_alerta_subastas);
                // Unlike the sold case, this passes the outbid player's id so the auction screen
                // can reopen on that player.
                goToAuction(ma, id_jugador);
            }
        });

        // Replaces the cancel listener that show installed, so declining to rebid is logged before
        // the overlay closes.
        view.findViewById(R.id.inc_alerta_subastas_tv_cancelar).setOnClickListener(v -> {
            ma.getAnalyticsManager().logEvent("auctions_no_overbid", new HashMap<String,String>(){{
                put("id_player", String.valueOf(id_jugador));
            }});
            ma.removeLayerById(R.layout.inc_alerta_subastas);
        });

        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_nombre_jugador)).setText(playerName);

        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_coste)).setText(Lang.get("subasta", "ultima_oferta"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_num_coste)).setText(Functions.formatNumber(cost));
        ((ImageView) view.findViewById(R.id.inc_alerta_subastas_iv_coste)).setImageResource(R.drawable.free_agents_popup_cash_icon);
    }

    /**
     * Reuses a FreeAgents fragment that is already in the current placeholder: it sets the player
     * id, clears the overlays and reloads with false. Otherwise a new FreeAgents is created for
     * the id. A current Tienda is finished and the views cleared first, so the shop does not stay
     * under the auction screen.
     */
    private static void goToAuction(MainActivity activity, int idPlayer) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(activity.getCurrentPlaceHolder());
        if (fragment instanceof FreeAgents) {
            FreeAgents freeAgents = (FreeAgents) fragment;
            freeAgents.setIdPlayerOverlay(idPlayer);
            activity.removeAllViews();
            freeAgents.loadData(false);
        } else {
            if (fragment instanceof Tienda) {
                activity.finishFragment();
                activity.removeAllViews();
            }
            activity.cambiarDeFragment(FreeAgents.newInstance(idPlayer));
        }
    }

    /**
     * Fills the overlay for the "OK" (won) outcome, starts the glow animation and logs the win
     * with the player's id.
     */
    private static void setAuctionWin(MainActivity ma, View view, int cost, Jugador player){
        ((ImageView) view.findViewById(R.id.inc_alerta_subastas_iv_estado)).setImageResource(R.drawable.free_agents_popup_congrats_icon);
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_titulo)).setText(Lang.get("comun", "enhorabuena"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_subtitulo)).setText(Lang.get("subasta", "ganado_puja"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_aceptar)).setText(Lang.get("seccion", "alineacion"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_cancelar)).setText(Lang.get("comun", "cerrar"));

        // Spins the glow one full turn every 10 seconds with no end.
        new SimpleAnimation()
            .newAnimation(view.findViewById(R.id.inc_alerta_subastas_iv_brillo), "rotation", 0, 360)
                .setRepeatCount(ObjectAnimator.INFINITE)
                .setDuration(10000)
                .start();
        // Accept closes the overlay and switches to Alignment unless it is already showing,
        // closing a Tienda first as goToAuction does. The rating prompt is shown in every case,
        // including when no switch happens.
        view.findViewById(R.id.inc_alerta_subastas_tv_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ma.removeLayerById(R.layout.inc_alerta_subastas);

                // Looks the fragment up by the current placeholder, as goToAuction does, rather
                // than through getCurrentFragment.
                Fragment fragment = ma.getSupportFragmentManager().findFragmentById(ma.getCurrentPlaceHolder());
                if(!(fragment instanceof Alignment)){
                    if (fragment instanceof Tienda) {
                        ma.finishFragment();
                        ma.removeAllViews();
                    }

                    ma.cambiarDeFragment(new Alignment());
                }
                AppRate ar = new AppRate(ma);
                ar.show(true, "JugadorFichado");
            }
        });

        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_coste)).setText(Lang.get("subasta", "tu_oferta"));
        ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_num_coste)).setText(Functions.formatNumber(cost));
        ((ImageView) view.findViewById(R.id.inc_alerta_subastas_iv_coste)).setImageResource(R.drawable.free_agents_popup_cash_icon);

        ma.getAnalyticsManager().logEvent("auctions_player_won", new HashMap<String,String>(){{
            put("id_player", String.valueOf(player.getId()));
        }});
    }

    /**
     * Builds and installs the overlay. The caller must pass a non-null player. An "estado" other
     * than "OK", "KO" or "OK2" still shows the overlay with only the name, player view and cancel
     * button filled.
     */
    private static void show(final MainActivity miInterfaz, final Jugador jugador, final String estado, final int cost, final String manager){
        // Inflated unattached (false), because setLayer attaches it later. If inflation returns
        // null, nothing is shown and the phone does not vibrate.
        View view = Layer.inflar(miInterfaz.getApplicationContext(), R.layout.inc_alerta_subastas, miInterfaz.getParentViewContainer(), false);
        if(view != null) {
            // Giving the root the layout's resource id lets every button close it with
            // removeLayerById(R.layout.inc_alerta_subastas).
            view.setId(R.layout.inc_alerta_subastas);

            final int id_equipo_real = jugador.getId_equipo_real();
            final int id = jugador.getId();
            final String nombre = jugador.getNombre();

            ((TextView) view.findViewById(R.id.inc_alerta_subastas_tv_nombre_jugador)).setText(nombre);

            // Default cancel behaviour. After a win it also offers the rating prompt.
            // setAuctionLoss overrides this listener.
            view.findViewById(R.id.inc_alerta_subastas_tv_cancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(R.layout.inc_alerta_subastas);
                    if("OK".equals(estado)){
                        AppRate ar = new AppRate(miInterfaz);
                        ar.show(true, "JugadorFichado");
                    }
                }
            });

            ((PlayerView) view.findViewById(R.id.inc_alerta_subastas_pv_jugador)).load(
                    id,
                    ImageDownloader.getInstance().getDownloaderShirt().getUrl(id_equipo_real, null),
                    ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(id_equipo_real, null)
            );
            // "OK": auction won, "KO": outbid, "OK2": own player sold to another manager
            if("OK".equals(estado)){
                setAuctionWin(miInterfaz, view, cost, jugador);

                // The win is also reported to AppsFlyer and through the Tapjoy event. These are in
                // addition to the analytics event logged in setAuctionWin.
                AppsFlyerManager.getInstance().trackEvent(miInterfaz,"player_won_auction", "idPlayer="+id);

                miInterfaz.getMainAds().sendTapjoyEvent("player_won_auction");
            }
            else if("KO".equals(estado))
                setAuctionLoss(miInterfaz, view, id, cost, nombre);
            else if("OK2".equals(estado))
                setAuctionFinish(miInterfaz, view, cost, nombre, manager);

            // Buzzes for 300 ms for every outcome, before the layer appears.
            Vibrator v = (Vibrator) miInterfaz.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(300);

            // Runs last, so the layer is only attached once every field and listener is in place.
            miInterfaz.setLayer(view);
        }
    }

    @Override
    public void show(MainActivity activity, Bundle extras) {

        // Logs the whole bundle before any parsing.
        Functions.myLog(LOG_TAG, extras.toString());

        int cost;
        // A missing "cantidad" falls back to "0", giving a cost of 0. A non-integer such as "12.5"
        // throws, is logged, and also gives 0 rather than stopping the notification.
        try{
            cost = Integer.parseInt(extras.getString("cantidad", "0"));
        }
        catch (NumberFormatException e) {
            cost = 0;
            Functions.myLog("error", e.getMessage());
        }

        Jugador player = null;
        // Malformed player JSON leaves player null, so neither branch below runs and no overlay
        // appears.
        try {
            player = new Jugador(new JSONObject(extras.getString("jugador3")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Fragment fragment = activity.getCurrentFragment();
        boolean isCommonFragment = fragment instanceof CommonFragment;

        // A won player with fusion info is routed to the fragment's planet-up flow instead of the
        // auction overlay. This needs the current fragment to be a CommonFragment; otherwise the
        // normal overlay is shown.
        if("OK".equals(extras.getString("estado")) && player != null && player.getFusionInfo() != null
                && isCommonFragment) {

            CommonFragment commonFragment = (CommonFragment) fragment;
            commonFragment.launchPlayerPlanetUp(player);

        } else if (player != null) {
            // Receives "OK" players that lack fusion info or arrive outside a CommonFragment, as
            // well as every other state.
            show(activity, player, extras.getString("estado"), cost, extras.getString("manager"));
        }

        // Runs whatever branch was taken, even when the player failed to parse.
        refreshFreeAgentsIfNeeded(activity);
    }

    /**
     * Reloads an open FreeAgents list with true so it reflects the auction change. It does nothing
     * for other screens or when FreeAgents is in direct-buy mode.
     */
    private void refreshFreeAgentsIfNeeded(MainActivity activity){
        Fragment cF = activity.getCurrentFragment();
        if(!(cF instanceof FreeAgents))
            return;

        FreeAgents freeAgents = (FreeAgents)cF;
        if(freeAgents.isDirectBuy())
            return;

        freeAgents.loadData(true);
    }
}
