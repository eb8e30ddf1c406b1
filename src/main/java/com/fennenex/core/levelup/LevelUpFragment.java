/*
 * Shows the level-up reward screen inside a layer added to the host rather than in the fragment's
 * own view: the level number, the prize taken from the level's bonus, any section it unlocks and
 * an opt-in button. newInstance turns the level-up JSON and the level into arguments.
 * onActivityCreated parses them back into the static lvlUp and lvl, adds the inc_levelup layer,
 * starts the timed entrance animation, sends tracking events and then posts initialize. initialize
 * builds the presenter, fills the prize and unlocked rows and wires the buttons. The presenter
 * sets text and opt-in state through the LevelUpFragmentView methods, and close removes the layer
 * and finishes the fragment.
 */
package com.fennenex.core.levelup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.AppRate;
import com.fennenex.core.MainActivity;
import com.fennenex.core.levelup.presenter.LevelUpFragmentView;
import com.fennenex.core.levelup.presenter.LevelUpPresenter;
import com.fennenex.core.levelup.presenter.LevelUpPresenterImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.squareup.picasso.Picasso;
import com.tapjoy.Tapjoy;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpFragment extends CommonFragment implements LevelUpFragmentView {

    /**
     * Argument key for the whole level-up JSON, not only its bonus; the bonus itself sits under
     * the "bonus" key inside that object.
     */
    private static final String BONUS_STRING = "bonus";
    private static final String LEVEL_STRING = "level";

    /**
     * Static, so it is shared by every instance; loadData sets it from the arguments and onDestroy
     * sets it back to null, so it only holds data while a level-up screen is alive.
     */
    static JSONObject lvlUp;
    /**
     * Level reached, read from the arguments; it triggers the extra level-4 tracking events and,
     * when above 10, the rating prompt in close.
     */
    int lvl;

    private LevelUpFragmentViewHolder viewHolder;
    private LevelUpPresenter presenter;

    /**
     * Stores the level-up JSON as a string, since a Bundle has no slot for a JSONObject; loadData
     * parses it back.
     */
    public static LevelUpFragment newInstance(JSONObject lvlUp, int lvl){
        LevelUpFragment fragment = new LevelUpFragment();
        Bundle args = new Bundle();
        args.putString(BONUS_STRING, lvlUp.toString());
        args.putInt(LEVEL_STRING, lvl);
        fragment.setArguments(args);
        return fragment;
    }

    public LevelUpFragment(){
        super();
    }

    /**
     * The fragment's own view is the vacio layout; the visible screen is inflated separately in
     * onActivityCreated and handed to the host as a layer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Usuario.getInstance().clearLevelUp();

        miInterfaz.setBackEnabled(false);

        loadData();

        // An empty level-up object leaves nothing to show, so the screen closes at once and none
        // of the layer, sound or tracking steps below run.
        if(lvlUp.length() == 0){
            close();
            return;
        }

        // Inflated with no parent because the host attaches it through setLayer rather than this
        // fragment.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inc_levelup, null, false);
        viewHolder = new LevelUpFragmentViewHolder(view);

        if(view == null)
            return;

        miInterfaz.setBackEnabled(false);
        // The layer takes the LayoutIds id for inc_levelup so close can remove it by that same id.
        view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_levelup));
        miInterfaz.setLayer(view);

        // The animation starts before the presenter exists; its listeners check viewHolder for
        // null because they run later.
        showEnterAnimation();

        AudioManager.getInstance().playSound(miInterfaz, R.raw.levelup_musica, AudioManager.SoundType.Music);

        // Posting defers initialize to a later pass of the UI thread, after the layer has been
        // added; the presenter and the click listeners exist only from then on.
        view.post(this::initialize);

        // Routes back presses to close; close clears this runnable again with null.
        miInterfaz.checkBackRunnable(true, this::close);

        GPSAchievements.syncUserLevelAchievements();

        AppsFlyerManager.getInstance().trackEvent(miInterfaz, "level_up");
        ((MainActivity)miInterfaz).getMainAds().sendTapjoyEvent("level_up");

        Tapjoy.setUserLevel(Usuario.getInstance().getNivel());

        // Level 4 sends one extra event to both AppsFlyer and Facebook on top of the level_up
        // events above.
        if (lvl == 4){
            AppsFlyerManager.getInstance().trackEvent(miInterfaz, "loyal_user_level_4");
            FacebookEvents.trackEvent("loyal_user_level_4");
        }
    }

    /**
     * The presenter is created and given this view before the prize and unlocked rows are filled,
     * and hookListeners runs last so a tap never reaches a null presenter.
     */
    private void initialize() {
        presenter = new LevelUpPresenterImpl(lvl, ((MainActivity) miInterfaz).getMainAds());
        presenter.setView(this);
        presenter.initialize();

        loadPrize();
        setFranchiseColor();
        loadUnlocked();

        hookListeners();
    }

    private void hookListeners() {
        viewHolder.tvLevelUpContinue.setOnClickListener(v -> presenter.onContinueLevelUpButtonClick());
        viewHolder.clLevelUpOptin.setOnClickListener(v -> presenter.onOptinLevelUpButtonClick());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static JSON is released here, so loadPrize, loadUnlocked and getAmount must not run
        // after this point.
        lvlUp = null;
    }

    //region DATA
    public void loadData(){
        // If parsing throws, the stack trace is printed and the level line after it is skipped
        // too, so lvl keeps its previous value.
        Bundle args = getArguments();

        try {
            lvlUp = new JSONObject(args.getString(BONUS_STRING, ""));
            lvl = args.getInt(LEVEL_STRING);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //endregion

    private void loadPrize() {
        // Steps from the level-up object into its "bonus" object and then restarts data_lvlup on
        // that bonus, so every field read below is relative to the bonus.
        Data data_lvlup = Data.getInstance(lvlUp);
        Data bonus = data_lvlup.getJSONObject("bonus");
        JSONObject bonusObj = bonus.toJSONObject();
        data_lvlup = Data.getInstance(bonusObj);

        // A Data cursor walks one path only: the type is read on its own cursor, so "cantidad" below
        // is read from the bonus and not from the type's value.
        switch(Data.getInstance(bonusObj).getInt("tipo").toInt()){
            // Types 1 and 2 share the cash/coins row and differ only in the icon; a cantidad of
            // 2500 shows as "+" followed by Functions.formatNumber(2500).
            case 1: // Coins
                loadPrizeVisibility();
                viewHolder.tvLevelUpCashCoins.setText("+"+ Functions.formatNumber(data_lvlup.getInt("cantidad").toInt()));
                Picasso.with(getContext())
                        .load(R.drawable.coins_levelup)
                        .fit()
                        .centerCrop()
                        .into(viewHolder.ivLevelUpCashCoins);
                break;
            case 2: // Cash
                loadPrizeVisibility();
                viewHolder.tvLevelUpCashCoins.setText("+"+Functions.formatNumber(data_lvlup.getInt("cantidad").toInt()));
                Picasso.with(getContext())
                        .load(R.drawable.cash_levelup)
                        .fit()
                        .centerCrop()
                        .into(viewHolder.ivLevelUpCashCoins);
                break;
            // Types 3 and 4 replace the cash/coins row with the power-up container and fill it
            // from the bonus's "datos" object; a type with no case here, such as 5, leaves both
            // rows untouched.
            case 3: // Estimulo
                viewHolder.rlLevelUpCashCoins.setVisibility(View.GONE);
                viewHolder.llLevelUpPowerUp.setVisibility(View.VISIBLE);
                View vPrize = viewHolder.llLevelUpPowerUp;
                ((TextView)vPrize.findViewById(R.id.item_daily_estimulos_tv_nombre))
                        .setText(data_lvlup.getJSONObject("datos").getString("nombre").toString());
                ((TextView)vPrize.findViewById(R.id.item_daily_estimulos_tv_desc))
                        .setText(data_lvlup.getJSONObject("datos").getString("desc").toString());

                // The image path from "datos" is appended directly to the CDN base URL.
                ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+
                                data_lvlup.getJSONObject("datos").getString("imagen").toString(),
                        (ImageView) vPrize.findViewById(R.id.item_daily_estimulos_iv));

                //set color to estimulo
                ((TextView)vPrize.findViewById(R.id.item_daily_estimulos_tv_nombre)).setTextColor(Color.parseColor("#cccccc"));
                ((TextView)vPrize.findViewById(R.id.item_daily_estimulos_tv_desc)).setTextColor(Color.parseColor("#cccccc"));
                break;
            case 4: // Equipamiento
                viewHolder.rlLevelUpCashCoins.setVisibility(View.GONE);
                viewHolder.llLevelUpPowerUp.setVisibility(View.VISIBLE);
                View vPrizeEquipment = viewHolder.llLevelUpPowerUp;
                if(vPrizeEquipment != null) {
                    ((TextView)vPrizeEquipment.findViewById(R.id.item_daily_equipamientos_tv_nombre))
                            .setText(data_lvlup.getJSONObject("datos").getString("nombre").toString());
                    ((TextView)vPrizeEquipment.findViewById(R.id.item_daily_equipamientos_tv_team_value))
                            .setText(Functions.formatNumber(data_lvlup.getJSONObject("datos").getInt("team_value").toInt()));
                    ((TextView)vPrizeEquipment.findViewById(R.id.item_daily_equipamientos_tv_team_value))
                            .setTextColor(Functions.getColorPrincipalTeam());
                    ((TextView)vPrizeEquipment.findViewById(R.id.item_daily_equipamientos_tv_duracion))
                            .setText("x"+Functions.formatNumber(data_lvlup.getJSONObject("datos").getInt("partidos_valido").toInt())+" "+Lang.get("comun", "partidos"));
                    ((ImageView)vPrizeEquipment.findViewById(R.id.item_daily_equipamientos_iv_pos))
                            .setImageResource(Functions.getIdImgPosJugador(data_lvlup.getJSONObject("datos").getInt("posicion").toInt()));

                    // Equipment images put Config.img_prefix and a dot between the CDN base and
                    // the image name, unlike the power-up case.
                    ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+
                                    Config.img_prefix+"."+
                                    data_lvlup.getJSONObject("datos").getString("imagen").toString(),
                            (ImageView) vPrizeEquipment.findViewById(R.id.item_daily_equipamientos_iv));
                }
                break;

            // Type 16 passes the bonus to loadRenewalsDays, which labels the amount as days.
            case 16: // Dias de renovacion de contratos
                loadRenewalsDays(bonusObj);
                break;
        }
    }

    /**
     * Shows renewal days in the cash/coins row. With cantidad 1500 and an English default locale
     * the text reads "+1,500 " followed by the days_left label; the icon is set directly rather
     * than through Picasso.
     */
    private void loadRenewalsDays(JSONObject bonusObj) {

        Data data_lvlup = Data.getInstance(bonusObj);

        viewHolder.rlLevelUpCashCoins.setVisibility(View.VISIBLE);
        viewHolder.llLevelUpPowerUp.setVisibility(View.GONE);

        viewHolder.tvLevelUpCashCoins.setText(String.format(Locale.getDefault(),
                "+%,d %s", data_lvlup.getInt("cantidad").toInt(), Lang.get("contracts", "days_left")));
        viewHolder.ivLevelUpCashCoins.setImageResource(R.drawable.days_levelup);
    }

    //region Views
    @Override
    public void setFranchiseColor() {
        // All three images take the team's main colour; the entrance animation switches spotlight
        // 2 to the secondary colour and back.
        viewHolder.ivLevelUp.setColorFilter(Functions.getColorPrincipalTeam());
        viewHolder.ivLevelUpSpotlight1.setColorFilter(Functions.getColorPrincipalTeam());
        viewHolder.ivLevelUpSpotlight2.setColorFilter(Functions.getColorPrincipalTeam());
    }

    @Override
    public void setContinueText() {
        viewHolder.tvLevelUpContinue.setText(Lang.get("comun", "continuar"));
    }

    @Override
    public void setRewardText() {
        viewHolder.tvLevelUpRewardText.setText(Lang.get("levelup","has_conseguido"));
    }

    @Override
    public void setLevelUpText() {
        // The level is grouped by the default locale, so 1000 shows as "1,000" in English and
        // "1.000" in Spanish.
        viewHolder.tvLevelUpLevel.setText(String.format(Locale.getDefault(),"%,d",lvl));
    }

    @Override
    public void setUnlockedText() {
        viewHolder.tvLevelUpUnlockedText.setText(Lang.get("levelup", "has_desbloqueado"));
    }

    @Override
    public void setTextReward(String text) {
        viewHolder.tvLevelUpCashCoins.setText(text);
    }

    @Override
    public void setBackgroundLevelUp() {
        ImageDownloader.getInstance().getDownloaderBg().setImage(viewHolder.ivLevelUpBackground, BackgroundDownloader.Section.LevelUp);
    }

    @Override
    public void setBackgroundOverLevelUp() {
        Picasso.with(getContext())
                .load(R.drawable.bg_levelup_over)
                .fit()
                .centerCrop()
                .into(viewHolder.ivLevelUpBackgroundOver);
    }

    @Override
    public void setSpotlight1LevelUp() {
        Picasso.with(getContext())
                .load(R.drawable.focos_levelup1)
                .fit()
                .centerCrop()
                .into(viewHolder.ivLevelUpSpotlight1);
    }

    @Override
    public void setSpotlight2LevelUp() {
        Picasso.with(getContext())
                .load(R.drawable.focos_levelup2)
                .fit()
                .centerCrop()
                .into(viewHolder.ivLevelUpSpotlight2);
    }

    @Override
    public void setLevelUp() {
        Picasso.with(getContext())
                .load(R.drawable.levelup)
                .fit()
                .centerInside()
                .into(viewHolder.ivLevelUp);
    }

    @Override
    public void setLevelUpOver() {
        Picasso.with(getContext())
                .load(R.drawable.levelup_over)
                .fit()
                .centerInside()
                .into(viewHolder.ivLevelUpOver);
    }

    /**
     * Used by the coin and cash cases: shows the cash/coins row and removes the power-up container
     * from the layout.
     */
    @Override
    public void loadPrizeVisibility() {
        viewHolder.rlLevelUpCashCoins.setVisibility(View.VISIBLE);
        viewHolder.llLevelUpPowerUp.setVisibility(View.GONE);
    }

    private void loadUnlocked(){

        // Counts the keys of the "desbloqueado" object; zero means this level unlocks nothing.
        int length = Data.getInstance(lvlUp).getJSONObject("desbloqueado").toJSONObject().length();

        if(length > 0){
            viewHolder.tvLevelUpUnlockedText.setVisibility(View.VISIBLE);
            viewHolder.tvLevelUpUnlocked.setVisibility(View.VISIBLE);

            String reference = Data.getInstance(lvlUp).getJSONObject("desbloqueado").getString("referencia").toString();
            // Each known "referencia" maps to a translated section name, except "trabajos", which
            // shows the current team's nickname followed by " CITY".
            switch(reference){
                case "liga":
                    viewHolder.tvLevelUpUnlocked.setText(Lang.get("seccion", "liga"));
                    break;
                case "trabajos":
                    viewHolder.tvLevelUpUnlocked.setText(Config.equipos.get(Config.id_franquicia).getApodo() + " CITY");
                    break;
                case "market_players":
                    viewHolder.tvLevelUpUnlocked.setText(Lang.get("seccion", "mercado"));
                    break;
                case "socios":
                    viewHolder.tvLevelUpUnlocked.setText(Lang.get("seccion", "socios"));
                    break;
                case "torneos":
                    viewHolder.tvLevelUpUnlocked.setText(Lang.get("seccion", "torneos"));
                    break;
                case "mejorar_jugador":
                    viewHolder.tvLevelUpUnlocked.setText(Lang.get("seccion", "mejorar_jugador"));
                    break;
                case "mejorar_empleado":
                    viewHolder.tvLevelUpUnlocked.setText(Lang.get("seccion", "contratar_empleado"));
                    break;
                default:
                    // An unknown reference hides both texts with GONE, so they take no space.
                    viewHolder.tvLevelUpUnlockedText.setVisibility(View.GONE);
                    viewHolder.tvLevelUpUnlocked.setVisibility(View.GONE);
                    break;
            }
        }else{
            // With nothing unlocked, the texts become INVISIBLE and keep their space, unlike the
            // unknown-reference case.
            viewHolder.tvLevelUpUnlockedText.setVisibility(View.INVISIBLE);
            viewHolder.tvLevelUpUnlocked.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void showEnterAnimation() {
        // Timeline in milliseconds: spotlight 1 flashes at 0 and spotlight 2 at 500, each fading
        // in and then reversing once for 400 ms in total. Both flash again at 1000, then fade in
        // and stay at 1500. Later steps are written as offsets on that 1500 base: the overlay
        // fades out at 1900, the level badge shrinks from triple size at 2000, the unlocked row
        // slides in at 2600, the reward scales in at 3200 and the continue bar rises at 3800,
        // ending at 4000.
        new SimpleAnimation()
                .newAnimation(viewHolder.ivLevelUpSpotlight1, "alpha", 0f, 1f)
                .setDuration(200)
                .setRepeatMode(Animation.REVERSE)
                .setRepeatCount(1)
                .setVisibilityInitial(View.GONE)

                .newAnimation(viewHolder.ivLevelUpSpotlight2, "alpha", 0f, 1f)
                .setStartDelay(500)
                .setDuration(200)
                .setRepeatMode(Animation.REVERSE)
                .setRepeatCount(1)
                .setVisibilityInitial(View.GONE)
                .addListener(() -> {
                    // Switches spotlight 2 to the secondary team colour; the listener on the 1000
                    // ms step sets the main colour back.
                    if(viewHolder != null && viewHolder.ivLevelUpSpotlight2 != null)
                        viewHolder.ivLevelUpSpotlight2.setColorFilter(Functions.getColorSecundarioTeam());
                    }, false)

                .newAnimation(viewHolder.ivLevelUpSpotlight1, "alpha", 0f, 1f)
                .setStartDelay(1000)
                .setDuration(200)
                .setRepeatMode(Animation.REVERSE)
                .setRepeatCount(1)

                .newAnimation(viewHolder.ivLevelUpSpotlight2, "alpha", 0f, 1f)
                .setStartDelay(1000)
                .setDuration(200)
                .setRepeatMode(Animation.REVERSE)
                .setRepeatCount(1)
                .addListener(() -> {
                    if(viewHolder != null && viewHolder.ivLevelUpSpotlight2 != null)
                        viewHolder.ivLevelUpSpotlight2.setColorFilter(Functions.getColorPrincipalTeam());
                    }, false)

                .newAnimation(viewHolder.ivLevelUpSpotlight1, "alpha", 0f, 1f)
                .setStartDelay(1500)
                .setDuration(200)

                .newAnimation(viewHolder.ivLevelUpSpotlight2, "alpha", 0f, 1f)
                .setStartDelay(1500)
                .setDuration(200)

                .newAnimation(viewHolder.ivLevelUpBackgroundOver, "alpha", 1f, 0f)
                .setStartDelay(400 + 1500)
                .setDuration(200)

                .newAnimation(viewHolder.rlLevelUp, "scaleXY", 3f, 1f)
                .setStartDelay(500 + 1500)
                .setDuration(200)
                .setVisibilityInitial(View.GONE)

                .newAnimation(viewHolder.llLevelUpUnlocked, "translationX", 1000f, 0f)
                .setStartDelay(1100 + 1500)
                .setDuration(200)
                .setVisibilityInitial(View.GONE)

                .newAnimation(viewHolder.llLevelUpReward, "scaleXY", 3f, 1f)
                .setStartDelay(1700 + 1500)
                .setDuration(200)
                .setVisibilityInitial(View.GONE)

                .newAnimation(viewHolder.clLevelUpContinue, "translationY", 1000f, 0f)
                .setStartDelay(2300 + 1500)
                .setDuration(200)
                .setVisibilityInitial(View.INVISIBLE)

                .start();
    }

    @Override
    public void close() {
        // Levels above 10 show the app-rating prompt on the way out.
        if(lvl > 10){
            new AppRate(miInterfaz).show(true, "LevelUpFragment");
        }

        // The back action registered in onActivityCreated is cleared first, then the layer is
        // removed by the LayoutIds id it was added with, and the fragment is finished last.
        miInterfaz.checkBackRunnable(true, null);
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_levelup));
        miInterfaz.finishFragment();
    }

    @Override
    public void hideOptin() {
        viewHolder.clLevelUpOptin.setVisibility(View.GONE);
    }

    @Override
    public void showOptin() {
        viewHolder.clLevelUpOptin.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOptinDescriptionButtonText(String text) {
        viewHolder.optinViewHolder.getTvOptinSubtitle().setText(text);
    }

    @Override
    public void setOptinTitleButtonText(String text) {
        viewHolder.optinViewHolder.getTvOptinTitle().setText(text);
    }

    @Override
    public void setOptinWatchVideoText(String text) {
        viewHolder.optinViewHolder.getTvOptinVideo().setText(text);
    }

    @Override
    public void hideOptinImage() {
        viewHolder.optinViewHolder.hideIvOptin();
    }
    //endregion

    @Override
    public void showDialogOnRewardedVideoFailedToLoad(){
        // Builds an alert with the unavailable-videos message and an accept button, and shows it
        // as another layer over this screen.
        View view = Dialogs.createViewAlert(miInterfaz, Lang.get("shieldcash", "videos_no_disponibles"), "",
                0, Lang.get("comun", "btn_aceptar"), null);
        miInterfaz.setLayer(view);
    }

    @Override
    public void setTransition(boolean mostrar) {
        miInterfaz.setTransition(mostrar);
    }

    @Override
    public int getAmount() {
        // Reads the bonus "cantidad" with fresh cursors; this is the value the coin, cash and
        // renewal rows show, and it needs lvlUp, so it only works between loadData and onDestroy.
        return Data.getInstance(Data.getInstance(lvlUp).getJSONObject("bonus").toJSONObject()).getInt("cantidad").toInt();
    }

}
