/*
 * Gathers device and app facts through static helpers: OS release, telephony and Android IDs,
 * manufacturer, model, app version and screen size. getUniqueUserID joins the subscriber ID,
 * Android ID and device ID and hashes them, and the subscriber ID falls back to the Android ID.
 * The debuggable flag, also read by JSON and the async server task, decides whether caught
 * exceptions print stack traces.
 */
package com.fennenex.compat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.fennenex.data.Config;
import com.fennenex.tools.FileUtils;

import java.lang.reflect.Field;

public class Compatibility {
    private static final String TAG = "##Compat##";

    static
    {
        try
        {
            // Looks up SDK_INT by reflection; on NoSuchFieldException mSDK_INT stays null. The
            // field below has no initializer, so it does not overwrite the value set here.
            mSDK_INT = Build.VERSION.class.getField("SDK_INT");
        }
        catch (final NoSuchFieldException e)
        {
            // None as expected
        }
    }

    static Field mSDK_INT;

    public static boolean debuggable = false;

    // Version Name
    public static String versionName()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getUserIMSI(Context mContext)
    {
        String _imsi;
        try{
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            _imsi = mTelephonyMgr.getSubscriberId();
        }catch (Exception e){if(debuggable) e.printStackTrace(); _imsi = null;}
        // A missing or short subscriber ID, for example one of 10 characters, is replaced by the
        // Android ID.
        if(_imsi == null || _imsi.length() < 14) _imsi = getDeviceAndroID(mContext);
        return  (_imsi == null) ? "" : _imsi;
    }

    public static String getDeviceIMEI(Context mContext)
    {
        String _imei;
        try{
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            _imei= mTelephonyMgr.getDeviceId();
        }catch (Exception e){if(debuggable) e.printStackTrace();_imei=null;}
        return _imei == null ? "" : _imei;
    }

    public static String getDeviceAndroID(Context mContext){
        final String androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Concatenating onto an empty string returns the text "null" instead of a null reference
        // when no ID exists.
        return "" + androidID;
    }

    public static String getUniqueUserID(Context mContext)
    {
        return FileUtils.md5(getUserIMSI(mContext) +"#"+ getDeviceAndroID(mContext) +"#"+ getDeviceIMEI(mContext));
    }

    public static String getDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getAppVersionName(Context mContext)
    {
        try {
            PackageInfo mPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Also caches the version name in Config.version_name. On failure Config is left
            // unchanged and an empty string is returned.
            Config.version_name = mPackageInfo.versionName;
            return mPackageInfo.versionName;
        } catch (Exception e) {
            return "";
        }

    }

    public static int[] getScreenSize(Activity mActivity)
    {
        int[] iResultado = new int[3]; // Ancho, Alto, Densidad

        DisplayMetrics dm = new DisplayMetrics ();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        iResultado[0] = (int)Math.rint(dm.widthPixels * dm.density);
        iResultado[1] = (int)Math.rint(dm.heightPixels * dm.density);
        iResultado[2] = dm.densityDpi;

        // Si sale al revés, rotamos
        if(iResultado[0] > iResultado[1]) {
            int iAux;
            iAux = iResultado[0]; iResultado[0] = iResultado[1]; iResultado[1] = iAux;
        }
        return iResultado;
    }

    public static String getScreenSizeString(Activity mActivity)
    {
        int[] iResultado = getScreenSize(mActivity);
        return iResultado[0]+"x"+iResultado[1] +"@"+ iResultado[2];
    }


}
