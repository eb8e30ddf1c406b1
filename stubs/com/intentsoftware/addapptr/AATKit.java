// Stand-in for AATKit (AddApptr ad mediation): no ad server here; fullscreen placements get no ad, a rewarded
// placement has a video once auto-reload starts, and showing it reports the reward through the delegate.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.intentsoftware.addapptr.ad.VASTAdData;

import java.util.ArrayList;
import java.util.List;

public class AATKit {
	public interface Delegate {
		void aatkitObtainedAdRules(boolean fromTheServer);
		void aatkitHaveAd(int placementId);
		void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);
		void aatkitHaveVASTAd(int placementId, VASTAdData data);
		void aatkitNoAd(int placementId);
		void aatkitPauseForAd(int placementId);
		void aatkitResumeAfterAd(int placementId);
		void aatkitShowingEmpty(int placementId);
		void aatkitUnknownBundleId();
		void aatkitUserEarnedIncentive(int placementId, AATKitReward reward);
	}

	private static class Placement {
		final boolean rewarded;
		boolean autoReload, hasAd;

		Placement(boolean rewarded) { this.rewarded = rewarded; }
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final List<Placement> placements = new ArrayList<>();
	private static Delegate delegate;
	private static AATKitRuntimeConfiguration runtimeConfiguration;

	/**
	 * Only the delegate is kept; the rest of the configuration is ignored.
	 */
	public static void init(AATKitConfiguration configuration) { delegate = configuration.delegate; }

	public static void reconfigure(AATKitRuntimeConfiguration configuration) { runtimeConfiguration = configuration; }

	/**
	 * The name and size are ignored. Ids are list indices counted from 0, and no placement is ever
	 * removed.
	 */
	public static int createPlacement(String name, PlacementSize size) { return add(new Placement(false)); }

	public static int createRewardedVideoPlacement(String name) { return add(new Placement(true)); }

	public static BannerPlacement createBannerPlacement(String name, BannerConfiguration configuration) { return new BannerPlacement(); }

	public static void onActivityResume(Activity activity) { }

	public static void onActivityPause(Activity activity) { }

	public static void startPlacementAutoReload(int placementId) {
		Placement p = get(placementId);
		if (p == null || p.autoReload) return;
		p.autoReload = true;
		load(placementId, p);
	}

	public static void stopPlacementAutoReload(int placementId) {
		Placement p = get(placementId);
		if (p != null) p.autoReload = false;
	}

	public static boolean hasAdForPlacement(int placementId) {
		Placement p = get(placementId);
		return p != null && p.hasAd;
	}

	/** Plays the loaded video to its end: pause, reward, resume; auto-reload then loads the next one. */
	public static boolean showPlacement(int placementId) {
		Placement p = get(placementId);
		if (p == null || !p.hasAd) return false;
		p.hasAd = false;
		handler.post(() -> {
			if (delegate == null) return;
			delegate.aatkitPauseForAd(placementId);
			delegate.aatkitUserEarnedIncentive(placementId, new AATKitReward());
			delegate.aatkitResumeAfterAd(placementId);
			if (p.autoReload) load(placementId, p);
		});
		return true;
	}

	private static void load(int placementId, Placement p) {
		handler.post(() -> {
			if (!p.autoReload) return;
			// With no network request, a fullscreen placement always gets aatkitNoAd and a
			// rewarded one always gets an ad, unlike AATKit.
			p.hasAd = p.rewarded;
			if (delegate == null) return;
			if (p.hasAd) delegate.aatkitHaveAd(placementId);
			else delegate.aatkitNoAd(placementId);
		});
	}

	private static int add(Placement p) {
		placements.add(p);
		return placements.size() - 1;
	}

	private static Placement get(int placementId) {
		return placementId >= 0 && placementId < placements.size() ? placements.get(placementId) : null;
	}
}
