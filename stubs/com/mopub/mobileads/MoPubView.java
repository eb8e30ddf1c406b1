// Stand-in for MoPub's banner MoPubView: MoPub's servers are gone, so a load reports NO_FILL.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
		void onBannerClicked(MoPubView banner);
	}

	private String adUnitId;
	private BannerAdListener listener;

	public MoPubView(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

	public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }

	/**
	 * Ignores the ad unit id set above; MoPub's own loadAd requests an ad for that unit.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
		});
	}

	public void destroy() { listener = null; }
}
