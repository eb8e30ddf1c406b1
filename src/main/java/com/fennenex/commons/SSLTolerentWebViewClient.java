/*
 * Cancels the page load whenever the WebView reports an SSL certificate error, so such pages are
 * never shown.
 */
package com.fennenex.commons;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SSLTolerentWebViewClient extends WebViewClient {
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel(); // Refuse pages with invalid SSL certificates
	}
}
