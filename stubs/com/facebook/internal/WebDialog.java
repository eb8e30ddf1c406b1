// Stand-in for the Facebook SDK's WebDialog: the Facebook web page cannot be reached here, so the dialog closes at
// once and reports an error to its listener.
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class WebDialog extends Dialog {
	public interface OnCompleteListener { void onComplete(Bundle values, FacebookException error); }

	private final OnCompleteListener listener;

	private WebDialog(Context context, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		dismiss();
		if (listener != null) listener.onComplete(null, new FacebookException("Facebook dialog not reachable"));
	}

	public static class Builder {
		private final Context context;
		private OnCompleteListener listener;

		public Builder(Context context, String applicationId, String action, Bundle parameters) { this.context = context; }

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() { return new WebDialog(context, listener); }
	}
}
