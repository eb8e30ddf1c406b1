// Stand-in for Ogury's Choice Manager (consent): there is no consent form here, so the user never answers and no
// vendor has consent.
package com.ogury.cm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OguryChoiceManager {
	public enum Answer { FULL_APPROVAL, PARTIAL_APPROVAL, REFUSAL, NO_ANSWER }

	private static Answer answer = Answer.NO_ANSWER;

	public static void ask(Activity activity, OguryConsentListener listener) { complete(listener); }

	public static void edit(Activity activity, OguryConsentListener listener) { complete(listener); }

	private static void complete(OguryConsentListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
	}

	public static class TcfV2 {
		/** The IAB TCF v2 consent string; empty while the user has not answered. */
		public static String getIabString() { return ""; }

		public static boolean isAccepted(int vendorId) { return answer == Answer.FULL_APPROVAL; }
	}
}
