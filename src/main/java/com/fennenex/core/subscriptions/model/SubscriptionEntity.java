/*
 * Holds one subscription product. The reward values are read by Gson from keys such as product_id
 * and daily_coins. Price and title are filled in afterwards by the subscriptions presenter from
 * store SKU details. It implements Serializable with a fixed version id.
 */
package com.fennenex.core.subscriptions.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubscriptionEntity implements Serializable{

    private static final long serialVersionUID = -8265524313065571807L;
    @SerializedName("product_id")
    @Expose
    private String sku;
    /**
     * Unlike the reward fields, price and title carry no Gson annotations; the presenter sets both
     * from store details through their setters.
     */
    private String price;
    @SerializedName("initial_coins")
    @Expose
    private int initialCoins;
    @SerializedName("initial_cash")
    @Expose
    private int initialCash;
    @SerializedName("daily_coins")
    @Expose
    private int dailyCoins;
    @SerializedName("daily_cash")
    @Expose
    private int dailyCash;
    @SerializedName("booster_bonus")
    @Expose
    private float boosterBonus;
    @SerializedName("daily_contract_days")
    @Expose
    private int dailyContractDays;
    /**
     * Stored as an int flag. isVisible treats only 1 as visible, so 0 or any other value keeps an
     * unowned product out of the buyable list.
     */
    @SerializedName("is_visible")
    @Expose
    private int isVisible;
    /**
     * Starts as an empty string, so getTitle does not return null before setTitle runs.
     */
    private String title = "";

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getInitialCoins() { return initialCoins; }

    public int getInitialCash() {
        return initialCash;
    }

    public int getDailyCoins() {
        return dailyCoins;
    }

    public int getDailyCash() {
        return dailyCash;
    }

    public float getBoosterBonus() {
        return boosterBonus;
    }

    /**
     * Compares against exactly 1; for example, a value of 2 reads as not visible.
     */
    public boolean isVisible() {
        return this.isVisible == 1;
    }

    public int getDailyContractDays() {
        return dailyContractDays;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
