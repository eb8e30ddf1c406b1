/*
 * Connects to Tapjoy and requests placement content, reporting the outcome through an optional
 * OnTapJoyEventLoaded callback. onStart calls init, which connects with the configured key and
 * flags and then sets the user id and GCM sender. sendEvent builds a TJPlacement for a token and
 * requests content only if Tapjoy is already connected. The shared _tjcallback listener forwards
 * success or failure to the user callback stored by the latest sendEvent.
 */
package com.fennenex.libftbads;

import android.app.Activity;
import android.content.Context;

import com.fennenex.libftbads.config.TapJoyConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapJoyAdsLoader {
	private TapJoyConfig _config = new TapJoyConfig();
	private TJPlacement event;
	
	/**
	 * onRequestSuccess reports "loaded" only when the placement has content. Otherwise, and on
	 * request failure, it reports "not loaded". A null user callback is skipped.
	 */
	TJPlacementListener _tjcallback = new TJPlacementListener()
			{

		@Override
		public void onRequestSuccess(TJPlacement placement) {
			if (placement.isContentAvailable()) {
		        System.out.println("You've got a message!");
				if( _userCallback != null )
					_userCallback.onEventLoaded();
		      } else {
		          System.out.println("No message was returned.");
		          if( _userCallback != null )
		        	  _userCallback.onEventNotLoaded();
		      }		
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			if( _userCallback != null )
				_userCallback.onEventNotLoaded();
		}

		// Content is shown as soon as it is ready, without waiting for showEvent.
		@Override
		public void onContentReady(TJPlacement placement) {
			placement.showContent();			
		}

		@Override
		public void onContentShow(TJPlacement placement) {
		    System.out.println("Mostrando contenido");			
		}

		@Override
		public void onContentDismiss(TJPlacement placement) {
		    System.out.println("Ocultando contenido");			
		}

		@Override
		public void onPurchaseRequest(TJPlacement arg0,
				TJActionRequest arg1, String arg2) {
		    System.out.println("Peticion de purchase");			
		}

		@Override
		public void onRewardRequest(TJPlacement arg0, TJActionRequest arg1,
				String arg2, int arg3) {
		    System.out.println("Peticion de puntos");			
		}

	};
	
	public interface OnTapJoyEventLoaded {
		public void onEventLoaded();
		public void onEventNotLoaded();
	}
	
	private OnTapJoyEventLoaded _userCallback;
	
	private void init(Context ctx, boolean logging){
		_config.setEnabled(true);
		// The flag goes into the config's flag map before Tapjoy.connect, so that map is sent with
		// it.
		_config.getFlags().put("TJC_OPTION_DISABLE_PERSISTENT_IDS", "true");
		Tapjoy.connect(ctx, _config.getKey(), _config.getFlags(), new TJConnectListener() {
			@Override
			public void onConnectSuccess() {}
			
			@Override
			public void onConnectFailure() {}
		});
		Tapjoy.setDebugEnabled(logging);
		Tapjoy.setUserID(_config.getUserId());
		Tapjoy.setGcmSender(_config.getSenderID());
	}
	
	void onStart(Activity a) {
		init(a, true);		
	}
	
	public void sendEvent(Context ctx, String token) {
		sendEvent(ctx, token, null);
	}
	
	public void sendEvent(Context ctx, String token, OnTapJoyEventLoaded callback ){
		// Each call replaces both the stored callback and the placement, so only the latest
		// request is reported. If Tapjoy is not connected, no request is made and no callback
		// fires.
		_userCallback = callback;
		event = new TJPlacement(ctx, token, _tjcallback);
		
		if( Tapjoy.isConnected() )
			event.requestContent();
	}
	
	/**
	 * Requires a prior sendEvent, because event is null until then.
	 */
	public boolean isContentReady() {
		return event.isContentReady();
	}
	
	public void showEvent() {
		event.showContent();
	}
	
	public TapJoyConfig getConfig() {
		return _config;
	}
	
}
