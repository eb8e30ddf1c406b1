/*
 * Routes push-notification bundles to the matching handler by their "accion" value. Bundles arrive
 * two ways: through a broadcast receiver that uses the app's package name as its action, and
 * through check, which pulls a stored home notification from the activity. init must store the
 * activity before check, register or unregister runs, since all three use it. The singleton keeps
 * that activity between calls.
 */
package com.fennenex.core.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.nbamanager15.Manifest;

public class       NotificationManager {
	/**
	 * Values matched against the bundle's "accion" string in checkPushType.
	 */
	public static String NOTIF_BIDDING		= "SUBASTA";
	public static String NOTIF_ENERGY		= "ENERGIA";
	public static String NOTIF_FANS			= "SOCIOS";
	public static String NOTIF_IMPROVE  	= "MEJORAR";
	public static String NOTIF_RENEWAL  	= "RENOVACION";
	public static String NOTIF_JOBS			= "JOBS";

	/**
	 * Intent-extra key holding the nested notification bundle that the receiver reads.
	 */
	public static String NOTIFICATION_BUNDLE_INFO = "notificacion";

	private static NotificationManager _instance;
	
	private CommonActivity miInterfaz;

	private BroadcastReceiver myReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both the extras and the nested bundle must be present; otherwise the broadcast is
			// ignored.
			if(intent.getExtras() != null){
				if(intent.getExtras().getBundle(NOTIFICATION_BUNDLE_INFO) != null){
					Bundle bundle = intent.getExtras().getBundle(NOTIFICATION_BUNDLE_INFO);
					String actionType = bundle.getString("accion");
					checkPushType(bundle, actionType);
				}
			}
		}
	};

	private NotificationManager() {
		super();
	}

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static NotificationManager getInstance(){
		if(_instance == null)
			_instance = new NotificationManager();
		return _instance;
	}

	public static void init(CommonActivity activity) {
		getInstance().miInterfaz = activity;
	}

	public void check() {
		Bundle bundle = miInterfaz.getHomeNotificacion();
		if(bundle == null)
			return;

		String type = bundle.getString("accion");

		checkPushType(bundle, type);

		// After dispatch, the current fragment refreshes user data; these casts require the
		// activity to be a MainActivity showing a CommonFragment.
		CommonFragment commonFragment = (CommonFragment) ((MainActivity) miInterfaz).getCurrentFragment();
		commonFragment.updateUser();
	}

	private void checkPushType(Bundle bundle, String type) {
		// A missing action and any unrecognised action both fall back to DefaultNotification. The
		// improve type alone skips the activity and goes through EventBus.
		if(type == null) {
			new DefaultNotification().show((MainActivity) miInterfaz, bundle);
		} else if(type.equals(NOTIF_BIDDING)) {
			new SubastaNotification().show((MainActivity) miInterfaz, bundle);
		} else if(type.equals(NOTIF_IMPROVE)) {
			ImproveNotification.execute(bundle);
		} else if(type.equals(NOTIF_FANS)) {
			new FanNotification().show((MainActivity) miInterfaz, bundle);
		} else if(type.equals(NOTIF_RENEWAL)) {
			new RenewalsNotification().show((MainActivity) miInterfaz, bundle);
		} else if(type.equals(NOTIF_JOBS)) {
			new JobsNotification().show((MainActivity) miInterfaz, bundle);
		} else {
			new DefaultNotification().show((MainActivity) miInterfaz, bundle);
		}
	}

	public void register(){
		// The app's package name serves as the intent action, so senders must broadcast with
		// exactly that action.
		IntentFilter filter = new IntentFilter(miInterfaz.getPackageName());
		// API 33 and later take the RECEIVER_NOT_EXPORTED flag, so other apps cannot deliver to
		// this receiver. Older versions lack that flag, so there only senders holding the app's
		// own signature permission can deliver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			miInterfaz.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			miInterfaz.registerReceiver(myReceiver, filter, Manifest.permission.C2D_MESSAGE, null);
		}
	}

	public void unregister(){
		// Removes the same receiver instance that register added, so the two calls must pair on
		// the same activity.
		miInterfaz.unregisterReceiver(myReceiver);
	}

}
