// Stand-in for ForegroundViews' ForegroundTextView: a TextView whose foreground drawable is View's own (API 23+).
package com.commit451.foregroundviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ForegroundTextView extends TextView {
	public ForegroundTextView(Context context) { super(context); }

	public ForegroundTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
