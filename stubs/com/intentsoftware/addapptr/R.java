// Stand-in for AATKit's R class: its fields alias the app's own resources of the same names.
package com.intentsoftware.addapptr;

public final class R {
	public static final class mipmap {
		public static final int ic_launcher = com.fennenex.nbamanager15.R.mipmap.ic_launcher;
	}
}
