package com.fennenex.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id once, off the main thread, into _googleAdvertiserId (sent as
 * adsUUID). It stays "" while unknown or when Play services cannot give it.
 */
public class GetGAID {
    public static String _googleAdvertiserId = "";

    public static void RequestGAID(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                    if (id != null) _googleAdvertiserId = id;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
