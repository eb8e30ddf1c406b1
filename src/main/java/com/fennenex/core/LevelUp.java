/*
 * Shows a full-screen level-up celebration and then dismisses itself. newInstance packs the bonus
 * JSON and level text into the fragment arguments. onActivityCreated inflates the real layout as a
 * layer on miInterfaz and parses the arguments into sube and lvl. If the bonus is empty it closes
 * at once; otherwise it starts a timed entrance animation and music, fills images, reward,
 * colours, texts and the continue listener after the layer is posted, and sends level events to
 * achievements, AppsFlyer, Tapjoy and Facebook. The back button and the continue button both end
 * in close(), which removes the layer and finishes the fragment.
 */
package com.fennenex.core;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.ads.model.AdAction;
import com.fennenex.appsflyer.AppsFlyerImp;
import com.fennenex.audio.AudioManager;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.ItemPremio;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.ConvertUtils;
import com.fennenex.tools.Functions;
import com.gameanalytics.sdk.GameAnalytics;
import com.squareup.picasso.Picasso;
import com.tapjoy.Tapjoy;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelUp extends CommonFragment
{
    /**
     * Child-view lookup over the inflated layer, used through vw.get(id) by every loader and
     * animation; set in onActivityCreated and nulled in onDestroy, which is why the animation
     * listeners check it for null.
     */
    public Views vw;
    /**
     * Static, so one value is shared by every LevelUp instance; holds the parsed bonus JSON whose
     * "bonus" and "desbloqueado" objects are read by loadPremio and loadTexts, and is cleared in
     * onDestroy.
     */
    static JSONObject sube;
    /**
     * Level text exactly as passed in; shown in the level label, compared with "4" for extra
     * events and parsed for the app-rate check.
     */
    String lvl;

    /**
     * The JSONObject is stored as its string form because a Bundle cannot hold it directly, and
     * loadData parses it back; bonus must be non-null, since calling toString on null throws.
     */
    public static LevelUp newInstance(JSONObject bonus, String lvl)
    {
        LevelUp frg = new LevelUp();
        Bundle b = new Bundle();
        b.putString("bonus", bonus.toString());
        b.putString("level", lvl);
        frg.setArguments(b);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only an empty placeholder is returned here; the visible screen is the inc_levelup layer
        // that onActivityCreated hands to miInterfaz.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // All of the setup below runs only when inflation returns a view; otherwise the fragment
        // does nothing further.
        View view = Layer.inflar(getActivity(), R.layout.inc_levelup, null, false);
        if(view!=null)
        {
            // Default back handling is switched off while the screen is up; back presses are
            // routed to close() by the runnable registered below.
            miInterfaz.setBackEnabled(false);
            // The layer gets the safe id for inc_levelup so that close() can remove it later by
            // the same id.
            view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_levelup));
            miInterfaz.setLayer(view);
            vw = new Views(view);
            // Must run before the sube check and before the posted work, since both read sube and
            // lvl.
            loadData();

            // An empty bonus object "{}" has nothing to show, so the screen closes without
            // animating or sending any events.
            if(sube.length()==0) {
                close();
            }
            else {

                showEnterAnimation();
                AudioManager.getInstance().playSound(miInterfaz, R.raw.levelup_musica, AudioManager.SoundType.Music);
                // Filling is deferred until the layer has been posted to the view's queue, after
                // it is attached, so Picasso's fit() can size each image to its target view.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        loadResources();
                        setFranchiseColor();
                        loadTexts();
                        loadListeners();
                    }
                });
                miInterfaz.checkBackRunnable(true, new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });

				GPSAchievements.syncUserLevelAchievements();

                AppsFlyerImp.getInstance().trackEvent(miInterfaz, AppsFlyerImp.APPSF_EVENT_ACHIEVEDLEVEL);
                ((MainActivity)miInterfaz).getMainAds().sendTapjoyEvent(miInterfaz, AppsFlyerImp.APPSF_EVENT_ACHIEVEDLEVEL);
				// The Tapjoy level comes from the Usuario singleton, not from the lvl argument.
				Tapjoy.setUserLevel(Usuario.getInstance().getNivel());

                // Level 4 alone sends an extra AppsFlyer event and a Facebook event, on top of the
                // generic level event sent above.
                if (lvl.equals("4")) {
                    AppsFlyerImp.getInstance().trackEvent(miInterfaz, AppsFlyerImp.APPSF_EVENT_ACHIEVEDLEVEL4);
                    FacebookEvents.trackEvent("loyal_user_level_4");
                }
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the static field keeps the bonus JSON from outliving the fragment.
        sube = null;
        vw = null;
        lvl = null;
    }

    /**
     * Fills sube and lvl from the arguments. A missing "bonus" key yields "", which JSONObject
     * rejects with JSONException; the exception is only printed, and lvl is then never read
     * because its line comes after the parse.
     */
    public void loadData()
    {
        Bundle bundle = getArguments();
        try {
            sube = new JSONObject(bundle.getString("bonus", ""));
            lvl = bundle.getString("level");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The background and overlay images load first, then the reward panel that matches the bonus
     * type.
     */
    private void loadResources()
    {
        loadImages();
        loadPremio();
    }

    private void loadImages()
    {
        // The background image is chosen through BackgroundDownloader's LevelUp section instead of
        // a fixed drawable.
        ImageDownloader.getInstance().getDownloaderBg().setImage(
                ((ImageView) vw.get(R.id.inc_levelup_iv_background)),
                BackgroundDownloader.Section.LevelUp
        );

        // These images are local drawables; centerCrop fills the background and spotlight views,
        // while centerInside keeps the level-up badge and its overlay uncropped.
        Picasso.with(getContext()).load(R.drawable.bg_levelup_over).fit().centerCrop().into(((ImageView) vw.get(R.id.inc_levelup_iv_background_over)));
        Picasso.with(getContext()).load(R.drawable.focos_levelup1).fit().centerCrop().into(((ImageView) vw.get(R.id.inc_levelup_iv_spotlight1)));
        Picasso.with(getContext()).load(R.drawable.focos_levelup2).fit().centerCrop().into(((ImageView) vw.get(R.id.inc_levelup_iv_spotlight2)));
        Picasso.with(getContext()).load(R.drawable.levelup).fit().centerInside().into(((ImageView) vw.get(R.id.inc_levelup_iv_levelup)));
        Picasso.with(getContext()).load(R.drawable.levelup_over).fit().centerInside().into(((ImageView) vw.get(R.id.inc_levelup_iv_levelup_over)));
    }

    private void loadPremio()
    {
        // The reward lives under sube.bonus, and its "tipo" value selects one of four layouts; a
        // tipo matching no case changes no visibility, so both panels keep their layout defaults.
        JSONObject bonus = Data.getInstance(sube).getJSONObject("bonus").toJSONObject();
        int tipo_premio = Data.getInstance(bonus).getInt("tipo").toInt();
        switch(tipo_premio)
        {
            // tipo 1=monedas, 2=cash, 3=estimulo, 4=equipamiento
            case ItemPremio.ESCUDOS:
                // The analytics design event is sent only when the GameAnalytics config flag is
                // set, with the amount passed as a float.
                if (Config.config_gameanalytics_abierto) {
                    GameAnalytics.addDesignEventWithEventId("Coins:LevelUp",((float)Data.getInstance(bonus).getInt("cantidad").toInt()));
                }
                // Coins and cash share one panel: it is shown, the power-up panel is hidden, and
                // the amount appears with a leading "+", so cantidad 1500 becomes "+" followed by
                // the formatearNumero text for 1500.
                vw.get(R.id.inc_levelup_ll_cash_coins).setVisibility(View.VISIBLE);
                vw.get(R.id.inc_levelup_ll_powerup).setVisibility(View.GONE);
                ((TextView) vw.get(R.id.inc_levelup_tv_cash_coins)).setText("+" + Functions.formatearNumero(Data.getInstance(bonus).getInt("cantidad").toInt()));
                Picasso.with(getContext()).load(R.drawable.coins_levelup).fit().centerCrop().into(((ImageView) vw.get(R.id.inc_levelup_iv_cash_coins)));
                break;

            // Same flow as the coins case, apart from the analytics event id and the cash icon.
            case ItemPremio.CASH:
                if (Config.config_gameanalytics_abierto) {
                    GameAnalytics.addDesignEventWithEventId("Cash:LevelUp",((float)Data.getInstance(bonus).getInt("cantidad").toInt()));
                }

                vw.get(R.id.inc_levelup_ll_cash_coins).setVisibility(View.VISIBLE);
                vw.get(R.id.inc_levelup_ll_powerup).setVisibility(View.GONE);
                ((TextView) vw.get(R.id.inc_levelup_tv_cash_coins)).setText("+" + Functions.formatearNumero(Data.getInstance(bonus).getInt("cantidad").toInt()));
                Picasso.with(getContext()).load(R.drawable.cash_levelup).fit().centerCrop().into(((ImageView) vw.get(R.id.inc_levelup_iv_cash_coins)));
                break;

            // A power-up reuses the power-up panel and fills name, description and image from
            // bonus.datos; the image URL is the CDN base plus datos.imagen, and both texts are
            // drawn in light grey.
            case ItemPremio.ESTIMULOS:
                vw.get(R.id.inc_levelup_ll_cash_coins).setVisibility(View.GONE);
                vw.get(R.id.inc_levelup_ll_powerup).setVisibility(View.VISIBLE);
                View powerUp = vw.get(R.id.inc_levelup_ll_powerup);
                ((TextView)powerUp.findViewById(R.id.item_daily_estimulos_tv_nombre)).setText(Data.getInstance(bonus).getJSONObject("datos").getString("nombre").toString());
                ((TextView)powerUp.findViewById(R.id.item_daily_estimulos_tv_desc)).setText(Data.getInstance(bonus).getJSONObject("datos").getString("desc").toString());
                ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Data.getInstance(bonus).getJSONObject("datos").getString("imagen").toString(),((ImageView)powerUp.findViewById(R.id.item_daily_estimulos_iv)));
                ((TextView)powerUp.findViewById(R.id.item_daily_estimulos_tv_nombre)).setTextColor(Color.parseColor("#cccccc"));
                ((TextView)powerUp.findViewById(R.id.item_daily_estimulos_tv_desc)).setTextColor(Color.parseColor("#cccccc"));
                break;

            // Equipment reuses the same panel with different child ids and fills name, team value
            // in the team's main colour, duration and position icon from bonus.datos.
            case ItemPremio.EQUIPAMIENTOS:
                vw.get(R.id.inc_levelup_ll_cash_coins).setVisibility(View.GONE);
                vw.get(R.id.inc_levelup_ll_powerup).setVisibility(View.VISIBLE);
                View powerUpEq = vw.get(R.id.inc_levelup_ll_powerup);
                // Unlike the power-up case, a missing panel is tolerated here, leaving the reward
                // area unfilled.
                if(powerUpEq != null)
                {
                    ((TextView)powerUpEq.findViewById(R.id.item_daily_equipamientos_tv_nombre)).setText(Data.getInstance(bonus).getJSONObject("datos").getString("nombre").toString());
                    ((TextView)powerUpEq.findViewById(R.id.item_daily_equipamientos_tv_team_value)).setText(Functions.formatearNumero(Data.getInstance(bonus).getJSONObject("datos").getInt("team_value").toInt()));
                    ((TextView)powerUpEq.findViewById(R.id.item_daily_equipamientos_tv_team_value)).setTextColor(Functions.getColorPrincipalTeam());
                    ((TextView)powerUpEq.findViewById(R.id.item_daily_equipamientos_tv_duracion)).setText("x" + Functions.formatearNumero(Data.getInstance(bonus).getJSONObject("datos").getInt("partidos_valido").toInt()) + " "+Lang.get("comun","partidos"));
                    ((ImageView)powerUpEq.findViewById(R.id.item_daily_equipamientos_iv_pos)).setImageResource(Functions.getIdImgPosJugador(Data.getInstance(bonus).getJSONObject("datos").getInt("posicion").toInt()));

                    // The image URL joins the CDN base, img_prefix, a dot and datos.imagen; for
                    // example, prefix "p" and imagen "a.png" give base + "p.a.png".
                    ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + Data.getInstance(bonus).getJSONObject("datos").getString("imagen").toString(),((ImageView)powerUpEq.findViewById(R.id.item_daily_equipamientos_iv)));
                }
                break;
        }
    }

    /**
     * Tints the badge and both spotlights with the team's main colour; spotlight2 is switched to
     * the secondary colour and back again by the animation listeners.
     */
    private void setFranchiseColor()
    {
        ((ImageView) vw.get(R.id.inc_levelup_iv_levelup)).setColorFilter(Functions.getColorPrincipalTeam());
        ((ImageView) vw.get(R.id.inc_levelup_iv_spotlight1)).setColorFilter(Functions.getColorPrincipalTeam());
        ((ImageView) vw.get(R.id.inc_levelup_iv_spotlight2)).setColorFilter(Functions.getColorPrincipalTeam());
    }

    private void loadTexts()
    {
        // The unlock row is shown only when sube.desbloqueado has at least one key; its
        // "referencia" value then picks the label.
        if(Data.getInstance(sube).getJSONObject("desbloqueado").toJSONObject().length()>0)
        {
            vw.get(R.id.inc_levelup_tv_unlocked_text).setVisibility(View.VISIBLE);
            vw.get(R.id.inc_levelup_tv_unlocked).setVisibility(View.VISIBLE);
            ((TextView)vw.get(R.id.inc_levelup_tv_unlocked_text)).setText(Lang.get("levelup", "has_desbloqueado"));
            // Each known referencia maps to a section text, though the key does not always match:
            // "mejorar_empleado" shows "contratar_empleado", "market_players" shows "mercado", and
            // "trabajos" shows the franchise nickname followed by " CITY".
            if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("liga"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Lang.get("seccion", "liga"));
            }
            else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("socios"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Lang.get("seccion", "socios"));
            }
            else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("mejorar_jugador"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Lang.get("seccion", "mejorar_jugador"));
            }
            else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("torneos"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Lang.get("seccion", "torneos"));
            }
            else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("mejorar_empleado"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Lang.get("seccion", "contratar_empleado"));
            }
            else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("market_players"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Lang.get("seccion", "mercado"));
            }
            else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("trabajos"))
            {
                ((TextView) vw.get(R.id.inc_levelup_tv_unlocked)).setText(Config.equipos.get(Config.id_franquicia).getApodo()+" CITY");
            }
            else
            {
                // An unknown referencia collapses the row with GONE, while an empty desbloqueado
                // below uses INVISIBLE, which keeps the row's space in the layout.
                vw.get(R.id.inc_levelup_tv_unlocked_text).setVisibility(View.GONE);
                vw.get(R.id.inc_levelup_tv_unlocked).setVisibility(View.GONE);
            }
        }
        else
        {
            (vw.get(R.id.inc_levelup_tv_unlocked_text)).setVisibility(View.INVISIBLE);
            (vw.get(R.id.inc_levelup_tv_unlocked)).setVisibility(View.INVISIBLE);
        }
        ((TextView)vw.get(R.id.inc_levelup_tv_level)).setText(lvl);
        ((TextView)vw.get(R.id.inc_levelup_tv_reward_text)).setText(Lang.get("levelup", "has_conseguido"));
        ((TextView)vw.get(R.id.inc_levelup_tv_continue)).setText(Lang.get("comun", "continuar"));
    }

    private void loadListeners()
    {
        // The continue button is the only way forward apart from back.
        vw.get(R.id.inc_levelup_tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Data.getInstance(receivedData).getJSONObject("usuario").getJSONObject("sube_nivel").toJSONObject().length() > 0) {
                }

                // App Rate check on level UP
                if(ConvertUtils.safeInt(lvl) > 10)
                {
                    // safeInt turns lvl into an int for the check above, so "11" shows the rating
                    // prompt and "10" does not.
                    AppRate popup = new AppRate(miInterfaz);
                    popup.show(true, "LevelUp");
                }

                // The screen closes first, and then the LEVEL_UP ad action is posted on the
                // EventBus for any subscriber to handle.
                close();
                EventBus.getDefault().post(new OnAdAction(AdAction.LEVEL_UP));
            }
        });
    }

    private void showEnterAnimation()
    {
        // Runs a single timeline, with times in ms from start. Spotlight1 flashes at 0 (200 up,
        // reversed once), spotlight2 at 500, and both at 1000; both fade in at 1500 and stay lit
        // because that step has no repeat. The background overlay fades out at 1900. The badge
        // scales from 3x to 1x at 2000, the unlock row slides in from x=1000 at 2600, the reward
        // scales in at 3200, and the continue button rises at 3800, so the button is visible only
        // after about 4000.
        new SimpleAnimation()
                .newAnimation(vw.get(R.id.inc_levelup_iv_spotlight1), "alpha", 0, 1)
                    .setDuration(200)
                    .setRepeatMode(ValueAnimator.REVERSE)
                    .setRepeatCount(1)
                    .setVisibilityInitial(View.GONE)
                .newAnimation(vw.get(R.id.inc_levelup_iv_spotlight2), "alpha", 0, 1)
                    .setStartDelay(500)
                    .setDuration(200)
                    .setRepeatMode(ValueAnimator.REVERSE)
                    .setRepeatCount(1)
                    .setVisibilityInitial(View.GONE)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            // The listener can run after onDestroy has nulled vw, hence the check;
                            // it switches spotlight2 to the team's secondary colour for the next
                            // flash.
                            if(vw != null && vw.get(R.id.inc_levelup_iv_spotlight2)!=null)
                                ((ImageView) vw.get(R.id.inc_levelup_iv_spotlight2)).setColorFilter(Functions.getColorSecundarioTeam());
                        }
                    }, false)
                .newAnimation(vw.get(R.id.inc_levelup_iv_spotlight1), "alpha", 0, 1)
                    .setStartDelay(1000)
                    .setDuration(200)
                    .setRepeatMode(ValueAnimator.REVERSE)
                    .setRepeatCount(1)
                .newAnimation(vw.get(R.id.inc_levelup_iv_spotlight2), "alpha", 0, 1)
                    .setStartDelay(1000)
                    .setDuration(200)
                    .setRepeatMode(ValueAnimator.REVERSE)
                    .setRepeatCount(1)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            // Restores spotlight2 to the main colour before the final fade-in,
                            // matching the tint set in setFranchiseColor.
                            if(vw != null && vw.get(R.id.inc_levelup_iv_spotlight2)!=null)
                                ((ImageView) vw.get(R.id.inc_levelup_iv_spotlight2)).setColorFilter(Functions.getColorPrincipalTeam());
                        }
                    }, false)
                .newAnimation(vw.get(R.id.inc_levelup_iv_spotlight1), "alpha", 0, 1)
                    .setStartDelay(1500)
                    .setDuration(200)
                .newAnimation(vw.get(R.id.inc_levelup_iv_spotlight2), "alpha", 0, 1)
                    .setStartDelay(1500)
                    .setDuration(200)
                .newAnimation(vw.get(R.id.inc_levelup_iv_background_over), "alpha", 1, 0)
                    .setStartDelay(1900)
                    .setDuration(200)
                .newAnimation(vw.get(R.id.inc_levelup_rl_levelup), "scaleXY", 3, 1)
                    .setStartDelay(2000)
                    .setDuration(200)
                    .setVisibilityInitial(View.GONE)
                .newAnimation(vw.get(R.id.inc_levelup_ll_unlocked), "translationX", 1000, 0)
                    .setStartDelay(2600)
                    .setDuration(200)
                    .setVisibilityInitial(View.GONE)
                .newAnimation(vw.get(R.id.inc_levelup_ll_reward), "scaleXY", 3, 1)
                    .setStartDelay(3200)
                    .setDuration(200)
                    .setVisibilityInitial(View.GONE)
                .newAnimation(vw.get(R.id.inc_levelup_fl_continue), "translationY", 1000, 0)
                    .setStartDelay(3800)
                    .setDuration(200)
                    .setVisibilityInitial(View.INVISIBLE)
                .start();
    }

    /**
     * Clears the back runnable first so back no longer calls close, removes the layer by the same
     * safe id given in onActivityCreated, then finishes the fragment.
     */
    private void close()
    {
        miInterfaz.checkBackRunnable(true, null);
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_levelup));
        miInterfaz.finishFragment();
    }
}
