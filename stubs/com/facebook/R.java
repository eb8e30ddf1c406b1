// Stand-in for the Facebook SDK's R class: its fields alias the app's own resources of the same names.
package com.facebook;

public final class R {
	public static final class anim {
		public static final int abc_fade_in = com.fennenex.nbamanager15.R.anim.abc_fade_in;
	}

	public static final class id {
		public static final int image = com.fennenex.nbamanager15.R.id.image;
	}
}
