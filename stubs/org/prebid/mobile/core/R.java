// Stand-in for Prebid Mobile's R class: aliases the app's resource of the same name.
package org.prebid.mobile.core;

public final class R {
	public static final class style { public static final int AppBaseTheme = com.fennenex.nbamanager15.R.style.AppBaseTheme; }
}
