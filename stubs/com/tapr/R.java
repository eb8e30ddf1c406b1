// Stand-in for TapResearch's R class: aliases the app's resources of the same names.
package com.tapr;

public final class R {
	public static final class string { public static final int app_name = com.fennenex.nbamanager15.R.string.app_name; }
	public static final class id { public static final int text = com.fennenex.nbamanager15.R.id.text; }
}
