/*
 * Fills one buyable subscription card from a SubscriptionEntity and posts a click event carrying
 * that entity. Each perk line is built from a localized template: its placeholders are first
 * wrapped in font colour tags, then replaced with formatted values, and the HTML is turned into
 * styled text. The same builders feed both the single rows and the full-details template, so a
 * template change shows in both places.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.core.subscriptions.model.events.OnBuyableSubscriptionButtonClick;
import com.fennenex.data.Lang;
import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.AndroidTools;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.Locale;

public class BuyableSubscriptionsAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Placeholder tokens in the cash and coins templates; they are wrapped in colour tags here and
     * then filled by Functions.replaceText with the initial and daily amounts.
     */
    private static final String PARAM1 = "&PARAM1&";
    private static final String PARAM2 = "&PARAM2&";

    private ImageView ivBackground;
    private TextView tvTitle;
    private AutoScaleTextView tvPrice;
    private TextView tvSubscribeNow;
    private TextView tvCoins;
    private TextView tvCash;
    private TextView tvBooster;
    private AutoScaleTextView tvAdvice;
    private TextView tvContractDays;
    private AppCompatTextView tvFreeDays;
    private AppCompatTextView tvFullDetails;

    BuyableSubscriptionsAdapterViewHolder(View view) {
        super(view);
        ivBackground = view.findViewById(R.id.buyable_subscription_item_iv_background);
        tvTitle = view.findViewById(R.id.buyable_subscription_item_tv_title);
        tvPrice = view.findViewById(R.id.buyable_subscription_item_tv_price);
        tvSubscribeNow = view.findViewById(R.id.buyable_subscription_item_tv_subscribe_now);
        tvCoins = view.findViewById(R.id.buyable_subscription_item_tv_coins);
        tvCash = view.findViewById(R.id.buyable_subscription_item_tv_cash);
        tvBooster = view.findViewById(R.id.buyable_subscription_item_tv_booster);
        tvAdvice = view.findViewById(R.id.buyable_subscription_item_tv_advice);
        tvContractDays = view.findViewById(R.id.buyable_subscription_item_tv_contract_days);
        tvFreeDays = view.findViewById(R.id.buyable_subscription_item_tv_free_days);
        tvFullDetails = view.findViewById(R.id.buyable_subscription_item_tv_full_details);
    }

    public void fillDataInViews(final SubscriptionEntity item) {
        // The listener is set on every bind, so a recycled holder always posts the entity it
        // currently shows.
        ivBackground.setOnClickListener(v -> EventBus.getDefault().post(new OnBuyableSubscriptionButtonClick(item)));
        tvTitle.setText(Lang.get("subscription", "title"));
        // Each $$$ in the price template becomes the entity's price string as given.
        tvPrice.setText(Lang.get("subscription", "price").replace("$$$", item.getPrice()));
        tvSubscribeNow.setText(Lang.get("subscription", "subscribe_now"));
        setCoinsText(item.getInitialCoins(), item.getDailyCoins());
        setCashText(item.getInitialCash(), item.getDailyCash());
        setBoosterText(item.getBoosterBonus());
        tvAdvice.setText(Lang.get("subscription", "advice"));
        tvFreeDays.setText(Lang.get("subscription", "free_days"));
        setContractDays(item.getDailyContractDays());
        loadFullDetails(item);
    }

    private void loadFullDetails(SubscriptionEntity item) {
        String fullDetailsString = Lang.get("subscription", "full_details");
        // Arguments go in this order: title, price, then the coins, cash, booster and
        // contract-days texts built below, colour tags included, so the tags render in the details
        // view too.
        fullDetailsString = Functions.replaceText(
                fullDetailsString, item.getTitle(), item.getPrice(),
                obtainCoinsText(item.getInitialCoins(), item.getDailyCoins()),
                obtainCashText(item.getInitialCash(), item.getDailyCash()),
                obtainBoosterText(item.getBoosterBonus()),
                obtainContractDaysText(item.getDailyContractDays())
        );
        tvFullDetails.setText(AndroidTools.fromHtml(fullDetailsString));
    }

    private void setContractDays(int days) {
        // fromHtml turns the font tag into a colour span, and SPANNABLE keeps the text as a
        // spannable buffer.
        tvContractDays.setText(
                Html.fromHtml(obtainContractDaysText(days)), TextView.BufferType.SPANNABLE
        );
    }

    private String obtainContractDaysText(int days) {
        String text = Lang.get("subscription", "extra_contract_days");
        // The two passes are needed: the first wraps every $$$ in a colour tag while keeping $$$
        // inside it, and the second puts the formatted day count there. For example, "Get $$$
        // days" becomes "Get <font ...>$$$</font> days", and then the tag holds the number.
        text = text
                .replace("$$$", String.format("<font color=\"#FF672C\">%s</font>", "$$$"))
                .replace("$$$", Functions.formatNumber(days));
        return text;
    }

    private void setBoosterText(float boosterRate) {
        tvBooster.setText(
                Html.fromHtml(obtainBoosterText(boosterRate)), TextView.BufferType.SPANNABLE
        );
    }

    private String obtainBoosterText(float boosterRate) {
        String text = Lang.get("subscription", "extra_booster");
        text = text
                .replace("$$$", String.format("<font color=\"#FF672C\">%s</font>", "$$$"))
                .replace("$$$", NumberFormat.getPercentInstance(Locale.getDefault()).format(boosterRate));
        return text;
    }

    private void setCashText(int initialCash, int dailyCash) {
        tvCash.setText(
                Html.fromHtml(obtainCashText(initialCash, dailyCash)), TextView.BufferType.SPANNABLE
        );
    }

    @NonNull
    private String obtainCashText(int initialCash, int dailyCash) {
        String text = Lang.get("subscription", "extra_cash");
        // Both tokens are wrapped before filling, so each amount ends up inside its own colour
        // tag.
        text = text
                .replace(PARAM1, String.format("<font color=\"#8FAF5C\">%s</font>", PARAM1))
                .replace(PARAM2, String.format("<font color=\"#8FAF5C\">%s</font>", PARAM2));
        // %,2d adds locale grouping and pads to at least two characters: 1500 gives "1,500" and 5
        // gives " 5" in an English locale.
        text = Functions.replaceText(
                text, String.format(Locale.getDefault(), "%,2d", initialCash),
                String.format(Locale.getDefault(), "%,2d", dailyCash)
        );
        return text;
    }

    private void setCoinsText(int initialCoins, int dailyCoins) {
        tvCoins.setText(
                Html.fromHtml(obtainCoinsText(initialCoins, dailyCoins)), TextView.BufferType.SPANNABLE
        );
    }

    @NonNull
    private String obtainCoinsText(int initialCoins, int dailyCoins) {
        String text = Lang.get("subscription", "extra_coins");
        text = text
                .replace(PARAM1, String.format("<font color=\"#FFAE35\">%s</font>", PARAM1))
                .replace(PARAM2, String.format("<font color=\"#FFAE35\">%s</font>", PARAM2));
        // Uses the same formatting as the cash text, with coin amounts and a different tag colour.
        text = Functions.replaceText(
                text, String.format(Locale.getDefault(), "%,2d", initialCoins),
                String.format(Locale.getDefault(), "%,2d", dailyCoins)
        );
        return text;
    }

}
