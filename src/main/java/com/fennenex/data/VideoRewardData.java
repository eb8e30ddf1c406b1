/*
 * Holds a reward endpoint string and a currency name, set once in the constructor and only read
 * afterwards.
 */
package com.fennenex.data;

public class VideoRewardData {

    private String endpoint;
    private String currencyName;

    public VideoRewardData(String endpoint, String currencyName) {
        this.endpoint = endpoint;
        this.currencyName = currencyName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getCurrencyName() {
        return currencyName;
    }
}
