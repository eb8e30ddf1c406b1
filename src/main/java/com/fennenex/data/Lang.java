/*
 * Holds UI texts as one process-wide JSON object of sections and keys, together with the Android
 * resources. Texts are looked up by section and key, or through a resource string that names them.
 * A failed lookup returns an empty string instead of throwing.
 */
package com.fennenex.data;

import android.content.res.Resources;

import com.fennenex.tools.Functions;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Lang {
	private static JSONObject jLang;
	private static Resources res;
	private static final String SPLITTER = ":";
	private static final String REPLACE_TOKEN = "$$$";

	/**
	 * Both fields are static, so each new instance replaces the texts for all callers; null or
	 * empty input leaves an empty object.
	 */
	public Lang(JSONObject jTexts, Resources res) {
		if (jTexts != null && jTexts.length() > 0) jLang = jTexts;
		else jLang = new JSONObject();

		Lang.res = res;
	}

	public static String get(String pId, String valId) {
		try {
			if (jLang == null || jLang.length() == 0) {
				Functions.myLog("Error", "jLang es null o vacío");
				return "";
			}

			// A missing section or key throws JSONException, which is caught below and turned into
			// an empty string.
			return jLang.getJSONObject(pId).getString(valId).intern();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String get(String pId, String valId, String... replaces) {
		try {
			if (jLang == null || jLang.length() == 0) {
				Functions.myLog("Error", "jLang es null o vacío");
				return "";
			}

			String text = jLang.getJSONObject(pId).getString(valId).intern();
			// With two or more values, value i replaces &PARAM(i+1)&; otherwise only the first
			// value replaces $$$, so at least one value is required.
			if (replaces.length > 1) {
				for (int i = 0; i < replaces.length; ++i)
					text = text.replace("&PARAM" + (i + 1) + "&", replaces[i]);
			} else {
				text = text.replace(REPLACE_TOKEN, replaces[0]);
			}

			return text;
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

	}

	public static String get(int key) {
		if (res == null) return "";

		// The resource string holds section:key, so menu:play resolves to get("menu", "play"); a
		// string without a colon uses an empty key.
		String currKey = res.getString(key);
		String[] split = currKey.split(SPLITTER);

		return get(split[0], split.length > 1 ? split[1] : "");
	}

	public static String get(int key, String replace) {
		String str = get(key);
		return str.replace(REPLACE_TOKEN, replace);
	}

	/**
	 * Placeholders are numbered from 1, so replace[0] fills &PARAM1&.
	 */
	public static String get(int key, String[] replace) {
		String str = get(key);
		for(int i = 0; i < replace.length; ++i)
			str = str.replace("&PARAM" + (i+1) + "&", replace[i]);
		return str;
	}

	public static String get(int id, int replace) {
		return get(id, replace + "");
	}

	public static void setResources(Resources resources) {
		res = resources;
	}

	public static String[] getIncidenciasZendesk() {
		if (jLang == null || jLang.length() == 0) {
			Functions.myLog("Error", "jLang es null o vacío");
			return new String[]{""};
		}

		JSONObject jLang_inc = jLang.optJSONObject("incidencia_zendesk");
		if (jLang_inc.length() <= 0) {
			return new String[]{""};
		}

		// The array is sized to the section and filled with its values in key iteration order,
		// logging each.
		String[] incidencias = new String[jLang_inc.length()];
		Iterator<?> iterator = jLang_inc.keys();
		for (int i = 0; iterator.hasNext(); ++i) {
			incidencias[i] = jLang_inc.optString(iterator.next().toString());
			Functions.myLog("Lang", incidencias[i]);
		}
		return incidencias;
	}

	public static JSONObject getJSONTexts() {
		return jLang;
	}
}
