/*
 * Turns bare image names into CDN URLs built from a base URL, a prefix and an optional subprefix.
 */
package com.fennenex.imagedownloader;

import android.text.TextUtils;

public class Cdn {
	private static final String PROTOCOL = "http";
	private String baseUrl;
	private String prefix;
	private String subprefix;

	public Cdn(String baseUrl, String prefix, String subprefix) {
		this.baseUrl = baseUrl;
		this.prefix = prefix;
		this.subprefix = subprefix;
	}

	/**
	 * Empty names, names starting with "http" and names already starting with baseUrl come back
	 * unchanged. Otherwise, for example, base "B/", prefix "img", subprefix "big", name "x.png"
	 * with useSubPrefix gives "B/imgbig.x.png".
	 */
	public String getFullName(String name, boolean useSubPrefix) {
		if(TextUtils.isEmpty(name)) return name;
		if(name.startsWith(PROTOCOL)) return name;
		if (TextUtils.isEmpty(name) || !name.startsWith(baseUrl))
			return String.format("%s%s%s.%s", baseUrl, prefix, useSubPrefix ? subprefix : "", name);
		return name;
	}

	public String getFullName(String name) {
		return getFullName(name, false);
	}
	
	public String getImageResName(int res){
		return String.format("drawable://%s", res);
	}

}
