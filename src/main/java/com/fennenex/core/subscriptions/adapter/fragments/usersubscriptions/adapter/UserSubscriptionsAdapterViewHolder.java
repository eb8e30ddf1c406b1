/*
 * Row holder for one user subscription. It caches the item's text views and fills them from a
 * SubscriptionEntity using Lang templates. Values are turned into colored HTML fragments and
 * rendered as spannable text. Coins and cash use two-placeholder templates with locale-grouped
 * integers. The booster uses a locale percentage and the contract days use Functions.formatNumber.
 * Both of those share a single $$$ marker that is first wrapped in a font tag and then replaced by
 * the value.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.Lang;
import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.text.NumberFormat;
import java.util.Locale;

public class UserSubscriptionsAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Placeholder markers searched for in the coins and cash templates. Each is wrapped in a font
     * tag before the numbers are substituted.
     */
    private final static String PARAM1 = "&PARAM1&";
    private final static String PARAM2 = "&PARAM2&";

    private TextView tvTitle;
    private TextView tvCoins;
    private TextView tvCash;
    private TextView tvBooster;
    private AutoScaleTextView tvAdvice;
    private TextView tvMedal;
    private TextView tvContractDays;

    UserSubscriptionsAdapterViewHolder(View item) {
        super(item);

        tvTitle = (TextView) item.findViewById(R.id.user_subscription_item_tv_title);
        tvCoins = (TextView) item.findViewById(R.id.user_subscription_item_tv_coins);
        tvCash = (TextView) item.findViewById(R.id.user_subscription_item_tv_cash);
        tvBooster = (TextView) item.findViewById(R.id.user_subscription_item_tv_booster);
        tvAdvice = (AutoScaleTextView) item.findViewById(R.id.user_subscription_item_tv_advice);
        tvMedal = (TextView) item.findViewById(R.id.user_subscription_item_tv_medal);
        tvContractDays = (TextView) item.findViewById(R.id.user_subscription_item_tv_contract_days);
    }

    public void fillDataInViews(SubscriptionEntity subscriptionEntity) {
        // The title, advice and medal texts come straight from Lang and do not depend on the
        // entity.
        tvTitle.setText(Lang.get("subscription", "user_title"));
        setCoinsText(subscriptionEntity.getInitialCoins(), subscriptionEntity.getDailyCoins());
        setCashText(subscriptionEntity.getInitialCash(), subscriptionEntity.getDailyCash());
        setBoosterText(subscriptionEntity.getBoosterBonus());
        tvAdvice.setText(Lang.get("subscription", "advice"));
        tvMedal.setText(Lang.get("subscription", "medal"));
        setContractDays(subscriptionEntity.getDailyContractDays());
    }

    private void setContractDays(int dailyContractDays) {
        // Order matters: the first replace wraps every $$$ in a font tag while keeping the marker,
        // and the second then replaces each marker with the number. Swapping them would leave the
        // number uncolored. String.replace changes every occurrence, so a template with two
        // markers gets two colored copies.
        String text = Lang.get("subscription", "extra_contract_days").replace("$$$", "<font color=\"#FF672C\">$$$</font>")
                .replace("$$$", Functions.formatNumber(dailyContractDays));

        tvContractDays.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }

    private void setBoosterText(float boosterBonus) {
        // The percent formatter multiplies by 100. For example, a boosterBonus of 0.15 becomes
        // "15%" in an English locale before it is placed inside the font tag.
        String text = Lang.get("subscription", "extra_booster").replace("$$$", "<font color=\"#FF672C\">$$$</font>")
                .replace("$$$", NumberFormat.getPercentInstance(Locale.getDefault()).format(boosterBonus));

        tvBooster.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }

    private void setCashText(int initialCash, int dailyCash) {
        String text = Lang.get("subscription", "extra_cash")
                .replace(PARAM1, "<font color=\"#8FAF5C\">" + PARAM1 + "</font>")
                .replace(PARAM2, "<font color=\"#8FAF5C\">" + PARAM2 + "</font>");

        // The comma flag adds the locale's grouping separators, and 2 is a minimum width. For
        // example, 12500 becomes "12,500" in an English locale.
        String initialCashText = String.format(Locale.getDefault(), "%,2d", initialCash);
        String dailyCashText = String.format(Locale.getDefault(), "%,2d", dailyCash);

        // The colored template and the two formatted numbers go to Functions.replaceText. The
        // result is parsed as HTML so the font tags become colored spans.
        text = Functions.replaceText(text, initialCashText, dailyCashText);
        tvCash.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }

    private void setCoinsText(int initialCoins, int dailyCoins) {
        String text = Lang.get("subscription", "extra_coins")
                .replace(PARAM1, "<font color=\"#FFAE35\">" + PARAM1 + "</font>")
                .replace(PARAM2, "<font color=\"#FFAE35\">" + PARAM2 + "</font>");

        // Formatted the same way as cash: grouped by locale, with a minimum width of 2.
        String initialCoinsText = String.format(Locale.getDefault(), "%,2d", initialCoins);
        String dailyCoinsText = String.format(Locale.getDefault(), "%,2d", dailyCoins);

        text = Functions.replaceText(text, initialCoinsText, dailyCoinsText);
        tvCoins.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }
}
