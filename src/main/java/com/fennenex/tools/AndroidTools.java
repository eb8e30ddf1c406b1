/*
 * Parses HTML into styled text, returning empty text for null and using legacy mode from Android
 * N, where the one-argument method is deprecated.
 */
package com.fennenex.tools;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public class AndroidTools {
    public static Spanned fromHtml(String source) {
        if (source == null) {
            return new SpannableString("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
}
