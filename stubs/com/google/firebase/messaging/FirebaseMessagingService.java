// Stand-in for Firebase's FirebaseMessagingService: a plain service; no messages arrive here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage message) { }

	public void onNewToken(String token) { }

	@Override
	public IBinder onBind(Intent intent) { return null; }
}
