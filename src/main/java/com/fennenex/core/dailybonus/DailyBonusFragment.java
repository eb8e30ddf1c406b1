/*
 * Shows a full-screen daily login bonus screen and acts as the passive view for a presenter. The
 * bonus JSON travels as a string argument, is parsed into daily in onActivityCreated, and is then
 * handed to DailyBonusFragmentPresenterImpl, which drives the screen through the
 * DailyBonusFragmentView methods implemented here. The order matters: loadDailyBonus must run
 * before initialize, because the presenter is built with the parsed object. The daily field is
 * shared state: the presenter can replace it through onDailyBonusUpdated, and it is posted on the
 * EventBus when the view is destroyed. Tapping an enabled day slot calls refreshItemDaily, which
 * repaints the slot icons and fills the prize panel for that day.
 */
package com.fennenex.core.dailybonus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.busevents.home.OnDailyBonusClosed;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.dailybonus.presenter.DailyBonusFragmentPresenter;
import com.fennenex.core.dailybonus.presenter.DailyBonusFragmentPresenterImpl;
import com.fennenex.core.dailybonus.presenter.DailyBonusFragmentView;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every visual change is made through the view holder's widgets, and the presenter decides when
 * each setter runs.
 */
public class DailyBonusFragment
        extends CommonFragment
        implements DailyBonusFragmentView
{
    //region Properties
    private static final String ARG_DATA = "arg_data";
    /**
     * The whole payload last passed to onDailyBonusUpdated, kept intact so the continue button can
     * hand it back to the presenter. It stays null until that call happens.
     */
    private JSONObject masterDaily;
    /**
     * The inner daily-bonus object that every reader in this class uses. It starts as the parsed
     * argument string and is later replaced by the "datos" then "daily" branch of an update.
     */
    private JSONObject daily;
    private DailyBonusFragmentPresenter presenter;
    private DailyBonusFragmentViewHolder viewHolder;
    //endregion

    //region Instance & LifeCycle
    public static DailyBonusFragment newInstance(JSONObject daily)
    {
        // A Bundle cannot hold a JSONObject, so the data is stored as its string form and parsed
        // again in loadDailyBonus. That string also survives fragment recreation. A null daily
        // fails at toString.
        DailyBonusFragment fragment = new DailyBonusFragment();

        Bundle args = new Bundle();
        args.putString(ARG_DATA, daily.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean isFullScreenFragment()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.inc_dailybonus, container, false);
        // Gives the inflated root an id obtained from LayoutIds for this layout resource.
        view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailybonus));
        viewHolder = new DailyBonusFragmentViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Parsing comes first because initialize passes daily to the presenter's constructor. The
        // day row is hidden last, so after setup it stays hidden until a later showRowDailybonus
        // call.
        loadDailyBonus();
        initialize();
        showCartelAnimation();
        hideRowDailybonus();
    }

    @Override
    public void loadDailyBonus()
    {
        // Without arguments, daily keeps its current value, which is null on first creation. In
        // that case onDestroyView skips posting the close event.
        if (null == getArguments()) return;

        // Starts from an empty object so a parse failure leaves an empty object rather than null.
        // refreshItemDaily checks for that emptiness and returns early.
        daily = new JSONObject();

        try
        {
            // A missing key or a malformed string throws here and lands in the catch block,
            // leaving the empty object from the line above.
            daily = new JSONObject(getArguments().getString(ARG_DATA));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //endregion

    //region Getters
    private JSONObject getDailybonus()
    {
        return daily;
    }
    //endregion

    //region Private methods
    private void initialize()
    {
        // The host activity must be a MainActivity, or this cast throws. The presenter receives
        // the object held in daily at this moment.
        presenter = new DailyBonusFragmentPresenterImpl(((MainActivity)getActivity()).getMainAds(), daily);
        presenter.setView(this);
        presenter.initialize();
        hookListeners();
    }

    private void hookListeners()
    {
        viewHolder.tvOptin.setOnClickListener(view -> presenter.onOptinButtonClick());

        viewHolder.tvVipContinue.setOnClickListener(view -> presenter.onVipContinueButtonClick());

        viewHolder.rlDailybonusCollectNow.setOnClickListener(view -> presenter.onCollectNowButtonClick());

        // The lambda reads masterDaily when the click happens, not when the listener is attached,
        // so it passes whatever onDailyBonusUpdated stored last. Before any update, that value is
        // null.
        viewHolder.tvNoOptin.setOnClickListener(view -> presenter.onContinueButtonClick(masterDaily));
    }
    //endregion

    //region Inherited methods
    @Override
    public int getDayInRow ()
    {
        // Reads the current streak position from daily. It is used as a zero-based slot index:
        // slot i sits at row child i + 1, and showDayBonus maps 0 to the first progress image.
        return Data.getInstance(daily).getInt("day_inRow").toInt();
    }

    @Override
    public void refreshItemDaily(int position)
    {
        // In the row, child 0 is the progress image set by showDayBonus, and bonus slot i is child
        // i + 1. Every index below follows that offset.
        RelativeLayout row = viewHolder.rlDailybonusRow;

        // An empty object, which is what a failed parse leaves, draws nothing.
        if(daily.length() == 0)
        {
            return;
        }

        JSONArray bonus = Data.getInstance(daily).getJSONArray("bonus").toJSONArray();

        if(bonus.length() == 0)
        {
            return;
        }

        // The description text switches to the tapped day before any icon is repainted.
        setDescText(Data.getInstance(bonus).getJSONObject(position).getString("desc").toString());

        RelativeLayout rlDailybonusRow = viewHolder.rlDailybonusRow;

        // First pass repaints every slot. A slot at or before the streak day that has "recogido"
        // set to 1 gets the "on" icon for its "tipo" (1 coin, 2 cash, 4 equipment). Any other slot
        // gets its numbered gray icon, or coin_off for index 4. A collected slot with another
        // "tipo", or any index above 4, keeps its current image.
        for(int i = 0; i < bonus.length(); i++)
        {
            if(i <= Data.getInstance(daily).getInt("day_inRow").toInt())
            {
                if(Data.getInstance(bonus).getJSONObject(i).getInt("recogido").toInt() == 1)
                {
                    switch(Data.getInstance(bonus).getJSONObject(i).getInt("tipo").toInt())
                    {
                        case 1:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_progeso_coin_on);
                            break;
                        case 2:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_progeso_cash_on);
                            break;
                        case 4:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_progeso_equip_on);
                            break;
                    }
                }
                else
                {
                    switch(i)
                    {
                        case 0:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_1);
                            break;
                        case 1:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_2);
                            break;
                        case 2:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_3);
                            break;
                        case 3:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_4);
                            break;
                        case 4:
                            ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_progeso_coin_off);
                            break;
                    }
                }
            }
            else
            {
                switch(i)
                {
                    case 0:
                        ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_1);
                        break;
                    case 1:
                        ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_2);
                        break;
                    case 2:
                        ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_3);
                        break;
                    case 3:
                        ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_gray_4);
                        break;
                    case 4:
                        ((ImageView)row.getChildAt(i+1)).setImageResource(R.drawable.btn_progeso_coin_off);
                        break;
                }
            }
        }

        // The stamp appears only when the tapped slot is today's slot.
        if(position == getDayInRow())
        {
            showDailybonusStamp();
        }
        else
        {
            hideDailybonusStamp();
        }

        int premio = Data.getInstance(bonus).getJSONObject(position).getInt("tipo").toInt();

        // The fifth slot, index 4, shows the special-prize heading until it is collected. Every
        // other case shows the usual congratulations text.
        if(position == 4 &&
                Data.getInstance(bonus).getJSONObject(position).getInt("recogido").toInt() != 1)
        {
            viewHolder.tvDailybonusCongratulations.setText(Lang.get("daily", "premio_especial"));
        }
        else
        {
            viewHolder.tvDailybonusCongratulations.setText(Lang.get("comun", "enhorabuena"));
        }

        // Second pass overrides the tapped slot's own icon, which is child position + 1. For
        // example, with 5 bonuses and position 4, i is 5 and equals the length, so the last-slot
        // branch applies: an uncollected coin prize shows coin_off. With position 2, i is 3, and
        // child 3 shows its "on" icon even when uncollected.
        int i = position+1;
        if(i == bonus.length())
        {
            if(Data.getInstance(bonus).getJSONObject(position).getInt("recogido").toInt() == 1)
            {
                switch(premio)
                {
                    case 1:
                        ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_coin_on);
                        break;
                    case 2:
                        ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_cash_on);
                        break;
                    case 4:
                        ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_equip_on);
                        break;
                }
            }
            else
            {
                switch(premio)
                {
                    case 1:
                        ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_coin_off);
                        break;
                    case 2:
                        ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_cash_on);
                        break;
                    case 4:
                        ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_equip_on);
                        break;
                }
            }
        }
        else
        {
            switch(premio)
            {
                case 1:
                    ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_coin_on);
                    break;
                case 2:
                    ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_cash_on);
                    break;
                case 4:
                    ((ImageView)row.getChildAt(i)).setImageResource(R.drawable.btn_progeso_equip_on);
                    break;
            }
        }

        // The prize panel layout is chosen by "tipo": 1 for shields, 2 for cash, 4 for equipment,
        // 16 for renewal days. Any other type leaves prize null, so the panel keeps its previous
        // contents.
        View prize = null;

        switch(premio)
        {
            case 1:

                prize = Layer.inflar(
                        rlDailybonusRow.getContext(),
                        R.layout.item_daily_escudos,
                        (ViewGroup) rlDailybonusRow.findViewById(R.id.inc_dailybonus_ll_premio),
                        false
                );

                // A failed inflation returns from the whole method, so the panel keeps the
                // previous prize while the icons and texts above are already updated.
                if(null == prize)
                {
                    return;
                }

                ((TextView) prize.findViewById(R.id.item_daily_escudos_tv_cantidad))
                        .setText("+" + Functions.formatNumber(Data.getInstance(bonus).getJSONObject(position).getInt("cantidad").toInt()));

                ((TextView) prize.findViewById(R.id.item_daily_escudos_tv_shields))
                        .setText(Lang.get("comun", "escudos"));
                break;

            case 2:

                // Built like the shields case, but with the cash layout, its amount field and the
                // localized cash label.
                prize = Layer.inflar(
                        rlDailybonusRow.getContext(),
                        R.layout.item_daily_presupuesto,
                        (ViewGroup) rlDailybonusRow.findViewById(R.id.inc_dailybonus_ll_premio),
                        false
                );

                if(null == prize)
                {
                    return;
                }

                ((TextView) prize.findViewById(R.id.item_daily_presupuesto_tv_cantidad))
                        .setText("+" + Functions.formatNumber(Data.getInstance(bonus).getJSONObject(position).getInt("cantidad").toInt()));

                ((TextView) prize.findViewById(R.id.item_daily_presupuesto_tv_cash))
                        .setText(Lang.get("comun", "cash"));
                break;

            case 4:

                // The equipment card reads every value from the bonus entry's nested "datos"
                // object: name, team value, number of valid matches and player position.
                prize = Layer.inflar(
                        rlDailybonusRow.getContext(),
                        R.layout.item_daily_equipamientos,
                        (ViewGroup) rlDailybonusRow.findViewById(R.id.inc_dailybonus_ll_premio),
                        false
                );

                ((TextView) prize.findViewById(R.id.item_daily_equipamientos_tv_nombre))
                        .setText(Data.getInstance(bonus).getJSONObject(position).getJSONObject("datos").getString("nombre").toString());

                ((TextView) prize.findViewById(R.id.item_daily_equipamientos_tv_team_value))
                        .setText(Functions.formatNumber(Data.getInstance(bonus).getJSONObject(position).getJSONObject("datos").getInt("team_value").toInt()));

                ((TextView) prize.findViewById(R.id.item_daily_equipamientos_tv_team_value))
                        .setTextColor(Functions.getColorPrincipalTeam ());

                ((TextView) prize.findViewById(R.id.item_daily_equipamientos_tv_duracion))
                        .setText("x" + Functions.formatNumber(Data.getInstance(bonus).getJSONObject(position).getJSONObject("datos").getInt("partidos_valido").toInt()) + " " + Lang.get("comun", "partidos"));


                ((ImageView) prize.findViewById(R.id.item_daily_equipamientos_iv_pos))
                        .setImageResource(Functions.getIdImgPosJugador(Data.getInstance(bonus).getJSONObject(position).getJSONObject("datos").getInt("posicion").toInt()));


                // The image address is built from the CDN base URL, then the image prefix, then
                // "." and the item's "imagen" name. The address and the target ImageView go to
                // ImageDownloader.
                ImageDownloader.getInstance().setImageCache(
                        Config.config_cdn_base_url + Config.img_prefix + "." + Data.getInstance(bonus).getJSONObject(position).getJSONObject("datos").getString("imagen"),
                        ((ImageView) prize.findViewById(R.id.item_daily_equipamientos_iv))
                );
                break;

            case 16:

                // Unlike the other types, this one uses the holder's prize container directly as
                // the inflation parent.
                prize = Layer.inflar(
                        rlDailybonusRow.getContext(),
                        R.layout.item_daily_renewals_days,
                        viewHolder.llDailybonusPrize,
                        false
                );

                if(null == prize)
                {
                    return;
                }

                ((TextView) prize.findViewById(R.id.item_daily_renewals_days_tv_amount))
                        .setText(String.format(Locale.getDefault(), "+%,d", Data.getInstance(bonus).getJSONObject(position).getInt("cantidad").toInt()));

                ((TextView) prize.findViewById(R.id.item_daily_renewals_days_tv_renewals_days))
                        .setText(Lang.get("contracts", "days_left"));

                break;
        }

        if (prize != null)
        {
            // The panel is cleared before adding, so it only ever shows the prize of the last
            // tapped slot.
            viewHolder.llDailybonusPrize.removeAllViews();
            viewHolder.llDailybonusPrize.addView(prize);
        }
    }

    @Override
    public void setReceivedTodayDailyBonus()
    {
        try
        {
            // Marks the same daily object that onDestroyView later posts, so receivers of the
            // close event see that today's bonus was taken.
            daily.put("hasRecibidoHoy", true);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView()
    {
        // The presenter is torn down first. The event then carries the current daily, which may
        // already be the object installed by onDailyBonusUpdated.
        presenter.onDestroyView();

        if (daily != null)
            EventBus.getDefault().post(new OnDailyBonusClosed(getDailybonus()));

        super.onDestroyView();
    }

    @Override
    public void hideOptinButton()
    {
        viewHolder.tvOptin.setVisibility(View.GONE);
    }

    @Override
    public void showOptinButton()
    {
        viewHolder.tvOptin.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContinueButtomText(String text)
    {
        viewHolder.tvNoOptin.setText(text);
    }

    @Override
    public void setOptinButtonText(String text)
    {
        viewHolder.tvOptin.setText(text);
    }

    /**
     * Searches the whole root for the shields prize field, so it only finds it while
     * refreshItemDaily has that prize layout in the panel. The other three bonus-text setters
     * follow the same rule with their own layouts.
     */
    @Override
    public void setCoinsBonusText(String text)
    {
        ((TextView)viewHolder.root.findViewById(R.id.item_daily_escudos_tv_cantidad))
                .setText(text);
    }

    /**
     * Requires the cash prize layout to be in the panel at the time of the call.
     */
    @Override
    public void setCashBonusText(String text)
    {
        ((TextView)viewHolder.root.findViewById(R.id.item_daily_presupuesto_tv_cantidad))
                .setText(text);
    }

    /**
     * Writes into the equipment card's duration field, which exists only while that card is shown.
     */
    @Override
    public void setEquipmentBonusText(String text)
    {
        ((TextView)viewHolder.root.findViewById(R.id.item_daily_equipamientos_tv_duracion))
                .setText(text);
    }

    /**
     * Requires the renewal-days prize layout to be in the panel at the time of the call.
     */
    @Override
    public void setRenewalsDaysBonusText(String text)
    {
        ((TextView)viewHolder.root.findViewById(R.id.item_daily_renewals_days_tv_amount))
                .setText(text);
    }

    @Override
    public void closeFragment()
    {
        // Asks the host through miInterfaz to remove this fragment.
        miInterfaz.finishFragment();
    }

    @Override
    public void switchToVipRewardsLayer()
    {
        // Hides the stamp, the congratulations block and the daily rewards area, and shows the VIP
        // rewards container in their place.
        viewHolder.ivStamp.setVisibility(View.GONE);
        viewHolder.llCongratulations.setVisibility(View.GONE);
        viewHolder.rlDailyRewards.setVisibility(View.GONE);
        viewHolder.clVipRewards.setVisibility(View.VISIBLE);
    }

    @Override
    public void setVipCongratulationsText(String text)
    {
        viewHolder.tvVipCongratulations.setText(text);
    }

    @Override
    public void setVipDescriptionText(String text)
    {
        viewHolder.tvVipDescription.setText(text);
    }

    @Override
    public void setVipBoosterText(String text)
    {
        viewHolder.tvVipBoosterTitle.setText(text);
    }

    @Override
    public void setVipBoosterDescriptionText(String text)
    {
        viewHolder.tvVipBoosterDescription.setText(text);
    }

    @Override
    public void setVipCashDescriptionText(String text)
    {
        viewHolder.tvVipCashDescription.setText(text);
    }

    @Override
    public void setVipCoinsDescriptionText(String text)
    {
        viewHolder.tvVipCoinsDescription.setText(text);
    }

    @Override
    public void setVipCashText(String text)
    {
        viewHolder.tvCashTitle.setText(text);
    }

    @Override
    public void setVipCoinsText(String text)
    {
        viewHolder.tvCoinsTitle.setText(text);
    }

    @Override
    public void setVipContinueButtonText(String text)
    {
        viewHolder.tvVipContinue.setText(text);
    }

    @Override
    public void setDailybonusNumDaysTextColor()
    {
        // The team's main color is looked up from the configured franchise id. The other color
        // setters below use the same lookup.
        viewHolder.atvDailybonusNumDays.setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
    }

    @Override
    public void setDailybonusDaysColorText()
    {
        viewHolder.atvDailybonusTextDays.setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
    }

    @Override
    public void setDailybonusTextDays(String text)
    {
        viewHolder.atvDailybonusTextDays.setText(text);
    }

    @Override
    public void setDailybonusNumDays(int dailybonusNumDays)
    {
        // The number is read from daily, not from the argument, and shown as the ordinal of
        // day_inRow + 1. For example, a day_inRow of 2 shows the ordinal for 3.
        int dias = Data.getInstance(daily).getInt("day_inRow").toInt();
        viewHolder.atvDailybonusNumDays.setText(Functions.getNumOrdinal(dias + 1));
    }

    @Override
    public void setRibbonText(String text)
    {
        viewHolder.tvRibbon.setText(text);
    }

    @Override
    public void setRibbonText(String text, int icon)
    {
        // The icon argument is a drawable resource id. It is drawn to the right of the text with
        // 4dp of padding, converted to pixels.
        Drawable d = ResourcesCompat.getDrawable(getResources(), icon, null);
        viewHolder.tvRibbon.setCompoundDrawablePadding((int)Functions.convertDpToPixel(4));
        viewHolder.tvRibbon.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        viewHolder.tvRibbon.setText(text);
    }

    @Override
    public void setRibbonTextColor(int color)
    {
        // The argument is a color resource id, resolved against the fragment's resources.
        viewHolder.tvRibbon.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
    }

    @Override
    public void setDailybonusTitleTextColor()
    {
        viewHolder.tvDailybonusTitle.setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
    }

    @Override
    public void setDailybonusTitle(String text)
    {
        viewHolder.tvDailybonusTitle.setText(text);
    }

    @Override
    public void setDailybonusCongratulationsTextColor()
    {
        viewHolder.tvDailybonusCongratulations.setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
    }

    @Override
    public void setDailybonusCollectText(String text)
    {
        viewHolder.ftvDailybonusCollect.setText(text);
    }

    @Override
    public void setDailybonusDescTextColor()
    {
        viewHolder.atvDailybonusDesc.setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
    }

    @Override
    public void setDescText(String text)
    {
        viewHolder.atvDailybonusDesc.setText(text);
    }

    @Override
    public void setDailybonusTextContinue(String text)
    {
        viewHolder.tvNoOptin.setText(text);
    }

    @Override
    public void showCartelAnimation()
    {
        RelativeLayout rlDailybonusCartel = viewHolder.rlDailybonusCartel;
        // Posting delays the work until after layout, when getHeight returns the measured height.
        // The sign starts one full height above its place and bounces down, while its width grows
        // from 80% to full around the top center, both over 1500 ms. Because the set does not
        // share its interpolator, each child keeps its own bounce interpolator.
        rlDailybonusCartel.post(() -> {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.ABSOLUTE,
                    -rlDailybonusCartel.getHeight(),
                    Animation.ABSOLUTE,
                    0.0f
            );
            animation.setDuration(1500);
            animation.setInterpolator(new BounceInterpolator());

            ScaleAnimation scales = new ScaleAnimation(0.8f, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
            scales.setDuration(1500);
            scales.setInterpolator(new BounceInterpolator());

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(animation);
            set.addAnimation(scales);
            set.setDuration(1500);
            set.setInterpolator(new BounceInterpolator());

            rlDailybonusCartel.startAnimation(set);
        });
    }

    @Override
    public void hideDailyCollectNow()
    {
        viewHolder.rlDailybonusCollectNow.setVisibility(View.GONE);
    }

    @Override
    public void showDailyContinue()
    {
        viewHolder.rlDailybonusContinue.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRowDailybonus()
    {
        viewHolder.rlDailybonusRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRowDailybonus()
    {
        viewHolder.rlDailybonusRow.setVisibility(View.GONE);
    }

    @Override
    public void loadBonus()
    {
        JSONArray bonus = Data.getInstance(daily).getJSONArray("bonus").toJSONArray();

        for(int i = 0; i < bonus.length(); i++)
        {
            // Slots up to the streak day are enabled, and the last slot is always enabled. For
            // example, with 5 bonuses and day_inRow 1, slots 0, 1 and 4 become tappable. Each slot
            // is row child i + 1.
            if(i <= getDayInRow() || i == bonus.length()-1)
            {
                // A copy is made because the lambda can only capture an effectively final value,
                // and i changes on every pass.
                int posicion = i;
                viewHolder.rlDailybonusRow.getChildAt(i+1).setEnabled(true);
                viewHolder.rlDailybonusRow.getChildAt(i+1).startAnimation(
                        AnimationUtils.loadAnimation(miInterfaz.getMApplicationContext(), R.anim.enabled)
                );

                viewHolder.rlDailybonusRow.getChildAt(i+1)
                        .setOnClickListener(view -> refreshItemDaily(posicion));
            }
        }
    }

    @Override
    public void clearBonus()
    {
        // The loop starts at 1 and stops before the last child, so the progress image at child 0
        // and the final child are never disabled here.
        for(int i = 1; i < viewHolder.rlDailybonusRow.getChildCount()-1; i++)
        {
            viewHolder.rlDailybonusRow.getChildAt(i).setEnabled(false);
            viewHolder.rlDailybonusRow.getChildAt(i).startAnimation(
                    AnimationUtils.loadAnimation(miInterfaz.getMApplicationContext(), R.anim.disabled)
            );
        }
    }

    @Override
    public void showDayBonus()
    {
        // Picks the progress image for streak days 0 through 4. Any other value leaves the current
        // image in place.
        int dias = Data.getInstance(daily).getInt("day_inRow").toInt();
        switch (dias)
        {
            case 0:
                ((ImageView)viewHolder.rlDailybonusRow.getChildAt(0)).setImageResource(R.drawable.progreso_daily_01);
                break;
            case 1:
                ((ImageView)viewHolder.rlDailybonusRow.getChildAt(0)).setImageResource(R.drawable.progreso_daily_02);
                break;
            case 2:
                ((ImageView)viewHolder.rlDailybonusRow.getChildAt(0)).setImageResource(R.drawable.progreso_daily_03);
                break;
            case 3:
                ((ImageView)viewHolder.rlDailybonusRow.getChildAt(0)).setImageResource(R.drawable.progreso_daily_04);
                break;
            case 4:
                ((ImageView)viewHolder.rlDailybonusRow.getChildAt(0)).setImageResource(R.drawable.progreso_daily_05);
                break;
        }
    }

    @Override
    public void showAnimationDailybonusStamp()
    {
        // The stamp shrinks from six times its size to normal around its center over 800 ms, with
        // a bounce.
        ScaleAnimation animation = new ScaleAnimation(6, 1, 6, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setInterpolator(new BounceInterpolator());
        viewHolder.ivStamp.startAnimation(animation);
        viewHolder.ivStamp.setTag("1");
    }

    @Override
    public void showDailybonusStamp()
    {
        viewHolder.ivStamp.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDailybonusStamp()
    {
        viewHolder.ivStamp.setVisibility(View.GONE);
    }

    @Override
    public void showDialogOnRewardedVideoFailedToLoad()
    {
        // Builds an alert showing only a localized "videos unavailable" message and an accept
        // button, then shows it as a layer through the host.
        View item = Dialogs.createViewAlert(
                miInterfaz,
                Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get("comun", "btn_aceptar"),
                null
        );
        miInterfaz.setLayer(item);
    }

    @Override
    public void onDailyBonusUpdated(JSONObject daily)
    {
        // The incoming object is a full response. Its "datos" then "daily" branch becomes the
        // working daily, and the whole response is kept for the continue button.
        this.daily = Data.getInstance(daily).getJSONObject("datos").getJSONObject("daily").toJSONObject();
        masterDaily = daily;
    }

    @Override
    public void setVipContractDaysTitleText(String text)
    {
        viewHolder.tvVipContractDays.setText(text);
    }

    @Override
    public void setVipContractDaysDescriptionText(String text)
    {
        viewHolder.tvVipContractDaysDescription.setText(text);
    }
    //endregion
}
