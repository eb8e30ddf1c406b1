// Stand-in for the ironSource mediation SDK: no ad server here; banners and interstitials get no fill, the rewarded
// video becomes available once its ad unit is initialised, and showing it plays through to the reward.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class IronSource {
	public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

	/** Interstitial loads fail after this delay, like a request that got no ad back (the caller retries at once). */
	private static final long NO_FILL_DELAY_MS = 30000;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Set<AD_UNIT> initialised = EnumSet.noneOf(AD_UNIT.class);
	private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
	private static RewardedVideoListener rewardedVideoListener;
	private static InterstitialListener interstitialListener;
	private static boolean rewardedVideoAvailable;

	public static void onResume(Activity activity) { }

	public static void onPause(Activity activity) { }

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		for (AD_UNIT unit : adUnits) {
			// Each unit counts once. Only the first init of REWARDED_VIDEO makes a video
			// available, without the network load ironSource would make.
			if (!initialised.add(unit) || unit != AD_UNIT.REWARDED_VIDEO) continue;
			handler.post(() -> setRewardedVideoAvailable(true));
		}
	}

	public static void addImpressionDataListener(ImpressionDataListener listener) { impressionListeners.add(listener); }

	public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) { return new IronSourceBannerLayout(activity); }

	public static void loadBanner(IronSourceBannerLayout banner) { loadBanner(banner, null); }

	public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
		handler.post(() -> {
			// Every banner load fails on the next main-loop turn, where ironSource would request
			// an ad.
			if (banner.listener != null) banner.listener.onBannerAdLoadFailed(new IronSourceError("No fill"));
		});
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) { rewardedVideoListener = listener; }

	public static boolean isRewardedVideoAvailable() { return rewardedVideoAvailable; }

	/** Plays the available video to its end; the next one is available right after. */
	public static void showRewardedVideo() {
		RewardedVideoListener l = rewardedVideoListener;
		if (l == null) return;
		if (!rewardedVideoAvailable) {
			handler.post(() -> l.onRewardedVideoAdShowFailed(new IronSourceError("No ads to show")));
			return;
		}
		rewardedVideoAvailable = false;
		handler.post(() -> {
			l.onRewardedVideoAdOpened();
			l.onRewardedVideoAdStarted();
			for (ImpressionDataListener i : impressionListeners) i.onImpressionSuccess(new ImpressionData(0.0, "ironSource"));
			l.onRewardedVideoAdEnded();
			l.onRewardedVideoAdRewarded(new Placement());
			l.onRewardedVideoAdClosed();
			setRewardedVideoAvailable(true);
		});
	}

	public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

	/**
	 * This is always false, so every interstitial show fails. ironSource reports true once an
	 * interstitial has loaded.
	 */
	public static boolean isInterstitialReady() { return false; }

	public static void loadInterstitial() {
		handler.postDelayed(() -> {
			if (interstitialListener != null) interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("No fill"));
		}, NO_FILL_DELAY_MS);
	}

	public static void showInterstitial() {
		handler.post(() -> {
			if (interstitialListener != null) interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
		});
	}

	private static void setRewardedVideoAvailable(boolean available) {
		rewardedVideoAvailable = available;
		if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
	}
}
