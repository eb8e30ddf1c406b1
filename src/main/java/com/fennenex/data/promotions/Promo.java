/*
 * Keeps the current promotion JSON in a process-wide singleton, together with the bundle parsed
 * from it and the time it was stored. updatePromo replaces this state and stamps last_update, and
 * PromotionBundle.getRemainingTime counts down from that stamp. An empty object clears the JSON
 * and resets the timestamp to 0.
 */
package com.fennenex.data.promotions;

import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class Promo {
    public static int PROMO_MEGAPREMIO = 1;
    /**
     * Left at its default of 0, so a tipo_promo of 0 is the league type.
     */
    public static int PROMO_LIGA;
    public static int PROMO_PREMIO = 3;

    private static Promo instance;
    private PromotionBundle bundle = null;
    private long last_update = 0;
    private JSONObject jPromo = new JSONObject();

    private Promo(){ }

    public static Promo getInstance(){
        if(instance == null){
            instance = new Promo();
        }
        return instance;
    }

    public void reset(){
        // Only the static instance is replaced; the object reset is called on keeps its old state.
        instance = new Promo();
    }

    public void updatePromo(JSONObject jPromo){
    	if(Data.getInstance(jPromo).toJSONObject().length() == 0){
            last_update = 0;
            this.jPromo = new JSONObject();
    		return;
    	}

    	// An update that carries no bundle, like an empty update, leaves the bundle from an
    	// earlier update in place.
    	if(Data.getInstance(jPromo).getJSONObject("datos").getJSONObject("bundle") != null){
    		bundle = new PromotionBundle(Data.getInstance(jPromo).getJSONObject("datos").getJSONObject("bundle").toJSONObject());
    	}

        this.jPromo = jPromo;
        last_update = System.currentTimeMillis();
    }

    public JSONObject getPromo(){
        return jPromo;
    }

    public int getTipoPromo(){
        // A missing tipo_promo gives -999, which is returned as is. Example: tipo 0 with
        // "clasificacion" present gives PROMO_LIGA, while tipo 0 without it gives PROMO_PREMIO
        // (3).
        int tipo = Data.getInstance(jPromo).getInt("tipo_promo", -999).toInt();
        
        if(tipo != PROMO_LIGA)
            return tipo;
        else if(tipo == PROMO_LIGA && jPromo.has("clasificacion"))
            return PROMO_LIGA;

        return PROMO_PREMIO;
    }

    public long getLastUpdate(){
        return last_update;
    }

    public boolean isPromo(){
    	return Data.getInstance(jPromo).toJSONObject().length() > 0;
    }
    
    public PromotionBundle getBundle(){
        return bundle;
    }

    public String getId(){
    	return Data.getInstance(jPromo).getJSONObject("datos").getString("id").toString();
    }
}
