/*
 * Shows a WebView layer with the FTB account page and lets the page's JavaScript report back
 * through the "Android" interface. creationSuccess removes the layer and signs up with login type
 * 3 through ConnectBase. salir and the close buttons run the fail callback and remove the layer.
 * The constructor clears cookies, builds and shows the web view, wires the activity's close button
 * and then stores the callbacks.
 */
package com.fennenex.core.connect;

import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

public class ConnectWithFTB extends ConnectBase
{	
	/**
	 * Stays null if inflation fails, so isAccountPageLoaded returns false and creationSuccess does
	 * nothing.
	 */
	private WebView webView;
	
	public ConnectWithFTB(CommonActivity commonActivity, Runnable onConnectFail, Runnable onConnectSuccess)
	{
		super(commonActivity);
		
		// Removes every WebView cookie before the account page loads.
		cleanCookies();
		if (configureWebView())
		{
			setBehaviourCloseButton();
		}
		
		// These are assigned after the view is built, but the handlers read the fields only when
		// they fire, so they still see the values.
		onConnectFailCallback = onConnectFail;
		onConnectSuccessCallback = onConnectSuccess;
	}
	
	@JavascriptInterface
	public void creationSuccess(final String params)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Ignores the call unless the web view currently shows the configured account host
				// and scheme.
				if(!isAccountPageLoaded())
					return;
				commonActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));
				// Login type 3 matches the isLoggedWith(3) check used when loading the page, and
				// no fail, finish or follow-up is passed.
				signUpAccount(params, 3, null, null, null);
			}
		});
	}
	
	@JavascriptInterface
	public void salir()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(onConnectFailCallback != null)
					onConnectFailCallback.run();
				commonActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));
			}
		});
	}
	
	//PRIVATES
	
	private boolean isAccountPageLoaded()
	{
		if(webView == null)
			return false;
		String current = webView.getUrl();
		if(current == null)
			return false;
		Uri expected = Uri.parse(Config.config_url_ftbaccount);
		Uri actual = Uri.parse(current);
		// Path and query are ignored and the comparison is case-insensitive, so another page on
		// the same host passes; a configured URL without a host or scheme never passes.
		return expected.getHost() != null && expected.getHost().equalsIgnoreCase(actual.getHost())
				&& expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(actual.getScheme());
	}
	
	private void cleanCookies()
	{
		// CookieSyncManager is created before CookieManager is used, as older Android versions
		// require.
		CookieSyncManager.createInstance(commonActivity.getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	
	private boolean configureWebView()
	{
		// Inflated without attaching, then shown later through setLayer.
		View mainView = Layer.inflar(commonActivity, R.layout.inc_webview, commonActivity.getParentViewContainer(), false);
		if(mainView == null) return false;
		
		// The safe id lets removeLayerById and getLayerById find this layer.
		mainView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));
		
		mainView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(onConnectFailCallback != null)
					onConnectFailCallback.run();
				
				commonActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));
			}
		});
		
		webView = ((WebView)mainView.findViewById(R.id.inc_webview_wv));
		// Exposes this object's JavascriptInterface methods to the page as window.Android.
		webView.addJavascriptInterface(this, "Android");
		webView.setWebViewClient(new WebViewClient());

		webView.setInitialScale(90);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(false);
		// Needed for the page to call creationSuccess and salir.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
		webView.getSettings().setLightTouchEnabled(true);
		
		String params = "";
		// When the user is already linked with type 3, the FTB id is appended directly to the
		// configured URL without any separator.
		if(Usuario.getInstance().getAccounts().isLoggedWith(3))
			params = "identificador=" + Usuario.getInstance().getAccounts().getFTBId();
		
		webView.loadUrl(Config.config_url_ftbaccount + params);
		
		commonActivity.setLayer(mainView);
		
		return true;
	}
	
	//Configura el botón de Cancelar en caso de que tenga dicho botón
	private void setBehaviourCloseButton()
	{
		// The activity-level close button may be absent, and it acts only while the web view layer
		// is present, removing it before running the fail callback.
		if(commonActivity.findViewById(R.id.iv_close) == null) 
			return;
		
		commonActivity.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() 
		{
    		@Override
    		public void onClick(View v)
    		{
    			if(commonActivity.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview)) != null)
    			{
    				commonActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));
    				if(onConnectFailCallback != null)
    					onConnectFailCallback.run();
    			}
    		}
    	});
    }
}
