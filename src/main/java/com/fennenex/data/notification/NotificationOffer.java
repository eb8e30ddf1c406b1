/*
 * Reads an offer notification. Construction first feeds the whole notification into the shared
 * Promo singleton, then takes the offer type from "datos.tipo_promo" and the time from Promo's
 * bundle, and builds its own PromotionBundle from "datos.bundle". The raw JSON and the bundle are
 * transient, so custom serialization writes the JSON as text and rebuilds both on reading.
 */
package com.fennenex.data.notification;

import com.fennenex.data.promotions.Promo;
import com.fennenex.data.promotions.PromotionBundle;
import com.fennenex.imagedownloader.ImageOptions;
import com.fennenex.lib.data.Data;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOffer extends NotificationBase
{

    public static final int MEGAPREMIO_PRINCIPIANTE = 1;
    public static final int ARBOL_OFERTAS = 2;

    private int tipo_offer;
    private transient JSONObject jNotificationOffer;

    /**
     * Shared image options for every offer, with disk and memory caching enabled.
     */
    public static ImageOptions ImgOptions = new ImageOptions().setCacheOnDisk(true).setCacheOnMemory(true);

    private transient PromotionBundle promo;

    public NotificationOffer(JSONObject notificacion)
    {
        super(notificacion);
        jNotificationOffer = notificacion;

        // Must run before setFecha below, which reads the bundle time that this update sets.
        Promo.getInstance().updatePromo(jNotificationOffer);
        setTipo_offer(Data.getInstance(jNotificationOffer).getJSONObject("datos").getInt("tipo_promo").toInt());
        // A bundle time of -1 is stored as 0, and any other time is kept as is.
        setFecha(Promo.getInstance().getBundle().getTime() == -1 ? 0 : Promo.getInstance().getBundle().getTime());
        this.promo = new PromotionBundle(Data.getInstance(jNotificationOffer).getJSONObject("datos").getJSONObject("bundle").toJSONObject());
    }


    public int getTipo_offer() {
        return tipo_offer;
    }

    public void setTipo_offer(int tipo_offer) {
        this.tipo_offer = tipo_offer;
    }

    public boolean isStarterPack()
    {
        return getTipo_offer() == MEGAPREMIO_PRINCIPIANTE;
    }

    public PromotionBundle getPromo()
    {
        return promo;
    }

    public JSONObject getjNotificationOffer()
    {
        return jNotificationOffer;
    }

    /**
     * The notification JSON is written as its text, and both it and the bundle are rebuilt from
     * that text on reading. Promo is not updated again on reading.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
        // The text is written after the default fields, and readObject must read it back in the
        // same order.
        out.writeObject(jNotificationOffer.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        try {
            // A malformed string is reported as InvalidObjectException, so the failure stays
            // within the serialization exception types.
            jNotificationOffer = new JSONObject((String) in.readObject());
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
        this.promo = new PromotionBundle(Data.getInstance(jNotificationOffer).getJSONObject("datos").getJSONObject("bundle").toJSONObject());
    }
}
