// Stand-in for Firebase Cloud Messaging: no push server here; the registration token is generated locally once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	private final String token = UUID.randomUUID().toString().replace("-", "");

	public static FirebaseMessaging getInstance() { return INSTANCE; }

	public Task<String> getToken() { return new Task<>(token, null); }
}
