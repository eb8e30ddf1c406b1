/*
 * Prize subclass that also reads a "datos" object into EquipmentData, which holds a name, an image
 * name and a valid-matches count. Gson fills the package-private fields, and the getters only read
 * them. A reply without "datos" leaves getData returning null. A missing "partidos_valido" leaves
 * validMatches at 0.
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EquipmentGiftBonus extends GiftBonus {
    private static final long serialVersionUID = 2412876154218911203L;

    @SerializedName("datos")
    @Expose
    EquipmentData data;

    public EquipmentData getData() {
        return data;
    }

    /**
     * The equipment item: name, image name and the number of matches it lasts.
     */
    public static class EquipmentData implements Serializable {
        private static final long serialVersionUID = -6861379011370870372L;

        @SerializedName("nombre")
        @Expose
        String name;

        @SerializedName("imagen")
        @Expose
        String image;

        @SerializedName("partidos_valido")
        @Expose
        int validMatches;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getValidMatches() {
            return validMatches;
        }
    }
}
