/*
 * Wrapper whose only field holds the inner "megapremio" object. This gives the path Offers, then
 * megapremio, then megapremio, which GetPromoOfferImpl also walks with optJSONObject.
 */
package com.fennenex.core.starterpack.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MegaprizeEntity implements Serializable {

    private static final long serialVersionUID = -638230605393930970L;

    @Expose
    @SerializedName("megapremio")
    private MegaprizeData megaprizeData;

    public MegaprizeData getMegaprizeData() {
        return megaprizeData;
    }
}
