/*
 * Splash activity that plays an intro video and then, once it ends or if it cannot be set up, runs
 * startup. Startup checks connectivity, takes any notification bundle from the launch intent,
 * clears shown notifications, and prepares the database and static Config. It then asks the config
 * service for the game and services URLs. The response callback stores those URLs, registers the
 * FCM token and starts Login with the response JSON and the notification bundle, then finishes the
 * splash. Implementing IReset and storing itself in MainActivity.ireset lets later screens restart
 * the launcher or close it.
 */
package com.fennenex.nbamanager15;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.fennenex.ads.GetGAID;
import com.fennenex.commons.CommonActivity;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.connect.NetUtils;
import com.fennenex.core.MainActivity;
import com.fennenex.core.login.Login;
import com.fennenex.data.Config;
import com.fennenex.data.DeepLink;
import com.fennenex.data.OutdatedData;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.db.Database;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.IReset;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.tools.Functions;
import com.fennenex.view.FontEditText;
import com.fennenex.view.TextureVideoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Launcher extends CommonActivity implements IReset
{
    @Deprecated private static final int LIC = 0;
    
 
    /**
     * Of these modes, only DevHarcoded is tested in the shown code; every other value makes the
     * same remote config call.
     */
    private enum ConnectionType 
    {
    	Pro, Dev, DevHarcoded, Staging
    }
    
    private ConnectionType connection = ConnectionType.Pro;
    
    private static String LOG_TAG = "Launcher";
    
    private final static String GAME_URL = "http://api.game-config.example/NBA_2016/4.21/services/FTBConfig/getURL";

    /**
     * Filled in jump() when the launch came from a notification tap and passed on to Login; it
     * stays null on a normal launch.
     */
    private Bundle notificationBundle = null;
    
    /**
     * Back presses are ignored so the splash cannot be left while startup is in progress.
     */
    @Override
    public void onBackPressed() {}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        FirebaseCrashlytics.getInstance().setCustomKey("deviceuuid",Compatibility.getUniqueUserID(this));

        setContentView(R.layout.splash);

        ImageDownloader.getInstance().initialize(getApplicationContext());
        
        // Static defaults shared by the custom text views on later screens.
        FontTextView.DefaultFont = Typeface.createFromAsset(getAssets(), "helveticaneueconbold.ttf");
        FontTextView.DefaultBoldFont = Typeface.createFromAsset(getAssets(), "helveticaneueconblack.ttf");

        FontEditText.DefaultFont = Typeface.createFromAsset(getAssets(), "helveticaneueconbold.ttf");
        FontEditText.DefaultBoldFont = Typeface.createFromAsset(getAssets(), "helveticaneueconblack.ttf");

        try
        {
            // The video is addressed through an android.resource URI built from the package name
            // and the raw resource id.
            final Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video);
            final TextureVideoView mTextureVideoView = (TextureVideoView) findViewById(R.id.splash_video);
            mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            mTextureVideoView.setDataSource(Launcher.this, videoUri);
            mTextureVideoView.play();
            // When playback ends, the view fades from alpha 1 to 0 and startup continues only
            // after the fade completes.
            mTextureVideoView.setListener(new TextureVideoView.MediaPlayerListener()
            {
                @Override
                public void onVideoEnd()
                {
                    final SimpleAnimation animAlphaOut = new SimpleAnimation();
                    animAlphaOut.newAnimation(mTextureVideoView, "alpha", 1, 0);
                    animAlphaOut.addListener( new Runnable() {
                        @Override
                        public void run()
                        {
                            jump();
                        }
                    } , false);
                    animAlphaOut.start();
                }

                @Override
                public void onVideoPrepared() {}
            });
        }
        catch(Exception ex)
        {
            // If any step of the video setup throws, the splash is skipped and startup runs at
            // once.
            jump();
        }
    }

    /**
     * Synchronized so that two entries from different threads run one after the other rather than
     * together.
     */
    private synchronized void jump()
    {
        // When offline, only the connection error screen is loaded and none of the later steps
        // run.
        if(!Functions.isOnline(getApplicationContext()))
        {
            //Check internet connection
            ErrorHandler.loadErrorConnection(Launcher.this);
        }
        else
        {
            /*
            Recepcion de bundle NOTIFICACION
             */
            if(getIntent()!= null && getIntent().getExtras()!=null)
                notificationBundle = getIntent().getExtras().getBundle("notificacion");

            // All notifications already shown for the app, including those posted by
            // FCMMessageService, are removed once startup proceeds.
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            // Order matters: the database and static config are prepared before loadCore starts
            // the network request whose callback moves on to the game.
            loadDatabase();
            loadConfig();
            loadCore();
        }
    }

    
    private void loadCore()
    {
        // connect and validate url
        Config.deviceuid = Compatibility.getUniqueUserID(getApplicationContext());
        String version = Compatibility.getAppVersionName(this);
        
        // The device id is sent twice, as deviceuid and as llaveroUUID, alongside the app version
        // and two fixed values.
        String call = "deviceuid="+Config.deviceuid;
        call += "&llaveroUUID="+Config.deviceuid;
        call += "&version="+version;
        call += "&lic=NBA30";
        call += "&no_alta=1";

        Runnable callback = new Runnable()
        {
			@Override
			public void run()
			{	
				// When check flags the response, its status decides the outcome: -8 records an
				// OutdatedData notice with the server's message and continues, while any other
				// status returns here without storing URLs or opening the game.
				if(ErrorManager.getInstance().check(Launcher.this.receivedData))
				{
					int errorCode = Data.getInstance(Launcher.this.receivedData).getInt("status").toInt();
					
					switch (errorCode)
                    {
                    case -8:
                    	Config.outdatedData = new OutdatedData(Data.getInstance(Launcher.this.receivedData).getString("message").toString(), -8);
                    	
                    	try
                    	{
							// Status is rewritten to 0 in the JSON that is later handed to Login.
							Launcher.this.receivedData.putOpt("status", 0);
						}
                    	catch (JSONException e)
                    	{
							e.printStackTrace();
						}
                    	
                        break;
                    default:
                    	return;
                    }
				}
				// get url game				
				String gameURL = Data.getInstance(Launcher.this.receivedData).getJSONObject("FTBConfig").getString("url").toString();
				// A trailing slash is added only if missing, so "a/game" and "a/game/" both become
				// "a/game/android/".
				gameURL += (gameURL.endsWith("/")? "" : "/") + "android/";
				String servicesURL = Data.getInstance(Launcher.this.receivedData).getJSONObject("FTBConfig").getString("url_services").toString();
				Config.gameURL = gameURL;
				// url_services must be set before loadFirebaseCloudMessaging, which builds its
				// registration URL from it.
				Config.url_services = servicesURL;

				//functions for register push
				loadFirebaseCloudMessaging();
				
				loadGame();
			}
        };

        Runnable error = new Runnable()
        {
			@Override
			public void run()
			{
				// Runs when the config request fails and shows the game-closed error screen.
				ErrorHandler.loadErrorJuegoCerrado(null, Launcher.this);
			}
        };

        if(connection != ConnectionType.DevHarcoded){
            new ConnectToServerAsyncTask().execute( new Connect_Holder( GAME_URL, call, 2, error, callback) );
        }
        else
        {
        	// DevHarcoded skips the request: an empty JSON stands in for the response so loadGame
        	// can serialise it, and url_services stays unset with no FCM registration.
        	this.receivedData = new JSONObject();
        	Config.gameURL = "http://dev-host.example/DEPLOY/NBA/2.50/android/";        	
        	loadGame();
        }
    }
    
    private void loadConfig()
    {
    	setDebugMode();

    	// Starts each launch with franchise id 0.
    	Config.id_franquicia = 0;

    	Config.launcherpackage = this.getClass().getName();

        //conseguimos el Google Advertising ID si tiene
        GetGAID.RequestGAID(this);

        // Static hook through which MainActivity can later call reset() or salirDelTodo() on this
        // activity.
        MainActivity.ireset = (IReset) Launcher.this;
    }
    
    private void setDebugMode()
    {
        try
        {
            // The flag comes from FLAG_DEBUGGABLE in the installed application info; any failure
            // while reading it counts as not debuggable.
            Compatibility.debuggable = (getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS ).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        catch(Exception ex)
        {
            Compatibility.debuggable = false;
        }
        
        if(Compatibility.debuggable)
        	Functions.myLog("Debug on");
        else
        	Functions.myLog("Debug off");
    }
    
    private void loadDatabase()
    {
        Database.initialize(getApplicationContext());
        Database db = Database.db;

        // Session data is loaded and then cleared of everything except the user id before league
        // leaders are refreshed.
        db.session_GetAll();
        db.session_ClearExceptUserID();
        Liga.getInstance().updateLideres();
    }
    
    private void loadGame()
    {
        // Any deep link in the launch intent's data is stored before Login starts.
        loadDeepLink();

        Intent intent = new Intent(Launcher.this, Login.class);

        if(notificationBundle!=null)
            intent.putExtra("notificacion", notificationBundle);

        // The config response travels to Login as a JSON string under "received_data".
        intent.putExtra("received_data", receivedData.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);

        // transition
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Finishing removes the splash from the back stack, so Login becomes the task's entry
        // screen.
        finish();
    }

    private void loadDeepLink()
    {
        Intent intent = getIntent();
        if(intent != null){
            Uri uri = intent.getData();
            DeepLink deepLink = DeepLink.getInstance();
            deepLink.loadDeepLink(uri);
        }
    }

    @Override
	public void reset()
    {
		// Restarts startup: CLEAR_TOP removes activities above an existing Launcher, and
		// NO_HISTORY keeps the new Launcher out of history once it is left.
		Intent intent = new Intent(Launcher.this, Launcher.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Launcher.this.startActivity(intent);
	}

	@Override
	public void salirDelTodo() {
		// Closing only finishes this activity.
		Launcher.this.finish();
	}

    private void loadFirebaseCloudMessaging()
    {
        // The token result arrives through a listener, and the work is moved off it onto a
        // background thread.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            Thread sendToken = new Thread(() -> {

                // A failed task or a null token only logs a warning; nothing is sent and
                // Config.device_token keeps its earlier value.
                if (task.isSuccessful() && task.getResult() != null)
                {
                    // Get current device Token
                    Config.device_token = task.getResult();

                    Functions.myLog("FCM", "Dispositivo registrado. Lanzamos update de apns.php");

                    //passing device/app information
                    String params = "deviceuid=" + Compatibility.getUniqueUserID(getApplicationContext());
                    params += "&appversion=" + Compatibility.getAppVersionName(getApplicationContext());
                    params += "&devicemaker=" + Compatibility.getDeviceManufacturer();
                    params += "&devicemodel=" + Compatibility.getDeviceModel();
                    params += "&deviceversion=" + Compatibility.versionName();
                    params += "&num_version=" + Compatibility.getAppVersionName(getApplicationContext());
                    params += "&devicetoken=" + Config.device_token;
                    final String requestParams = params;

                    Thread doConnect = new Thread(() -> NetUtils.doConnect(Config.url_services + "FTBConfig/registerDeviceToken", requestParams));
                    doConnect.start();
                }
                else
                {
                    Log.w(LOG_TAG, "getInstanceId failed", task.getException());
                }
            });

            sendToken.start();
        });
    }

    /**
     * For each signing signature of the installed package, a SHA digest is Base64-encoded with
     * default flags and written to both logs.
     */
    public void getHashMap()
    {
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), 0));

                Log.e("hashmap", something);
                Functions.myLog("hashmap", something);
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            Log.e("hashmap", e1.toString());
            Functions.myLog("hashmap", e1.toString());
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e("hashmap", e.toString());
            Functions.myLog("hashmap", e.toString());
        }
        catch (Exception e)
        {
            Log.e("hashmap", e.toString());
            Functions.myLog("hashmap", e.toString());
        }
    }
}
