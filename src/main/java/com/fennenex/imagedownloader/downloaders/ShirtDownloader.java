/*
 * Resolves shirt image URLs, choosing between the custom shirt of a player, a rival or the current
 * user and a franchise's default shirt. The Front and Back subclasses supply formatUrl for a named
 * shirt or a franchise id. The public getUrl overloads decide which of the two to call, weighing
 * Config.config_shirtpriority.
 */
package com.fennenex.imagedownloader.downloaders;

import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Rival;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.tools.ShirtPriorities;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class ShirtDownloader {
	public final String FILE_NAME = "shirt_";
	/**
	 * Suffix that Back appends after a custom shirt name.
	 */
	public final String FILE_NAME_BACK = "back";
	public final String FORMAT = ".png";
	private final static String LOG_TAG = "ShirtDownloader";

	public static class Front extends ShirtDownloader{
		@Override
		protected String formatUrl(String shirt) {
			// The custom shirt name becomes the file name, so red_1 gives .red_1.png.
			return ImageDownloader.getInstance().getUrl(false) + "." + shirt + FORMAT;
		}

		@Override
		protected String formatUrl(int id_franquicia) {
			return ImageDownloader.getInstance().getUrl(false) + ".shirt_" + id_franquicia + FORMAT;
		}
	}

	public static class Back extends ShirtDownloader{
		@Override
		protected String formatUrl(String shirt) {
			// A custom shirt named red_1 gives .red_1_back.png.
			return ImageDownloader.getInstance().getUrl(false) + "." + shirt + "_" + FILE_NAME_BACK + FORMAT;
		}

		@Override
		protected String formatUrl(int id_franquicia) {
			return ImageDownloader.getInstance().getUrl(false) + ".shirt_back_" + id_franquicia + FORMAT;
		}
	}

	// JUGADOR
	public String getUrl(Jugador jugador){
		// When user priority is set and the user has a custom shirt, the player's shirt is skipped
		// and getUrl() is used instead.
		boolean userShirtFirst = Config.config_shirtpriority == ShirtPriorities.USER_PRIORITY && !Usuario.getInstance().getCustomShirt().isEmpty();

		if(jugador!=null && !jugador.getCustomShirt().isEmpty() && !userShirtFirst)
			return formatUrl(jugador.getCustomShirt());
		else
			return getUrl();
	}

	// RIVAL
	public String getUrl(final Rival rival){
		if(rival != null){
			// A rival with no custom shirt falls back to its franchise's default shirt through
			// getUrl(int, null).
			if(!rival.getCustomShirt().isEmpty())
				return formatUrl(rival.getCustomShirt());
			else
				return getUrl(rival.getId_franquicia(), null);
		} else {
			// A null rival is logged to Crashlytics and yields an empty URL.
			FirebaseCrashlytics.getInstance().log(String.format("I/TAG: %s, %s", LOG_TAG,"No Existe el rival"));
			return "";
		}
	}

	// JUGADOR Y RIVAL
	public String getUrl(Jugador jugador, Rival rival){
		// Under user priority, or when the player has no custom shirt, the rival decides. The
		// player's shirt is read before either branch, so jugador must be non-null.
		if(Config.config_shirtpriority == ShirtPriorities.USER_PRIORITY || jugador.getCustomShirt().isEmpty())
			return getUrl(rival);
		else
			return getUrl(jugador);
	}

	// ID_FRANQUICIA Y JUGADOR
	public String getUrl(int id_franquicia, Jugador jugador){
		// The player's custom shirt wins; otherwise the franchise shirt is used, so Front with id
		// 12 gives .shirt_12.png.
		if(jugador!=null && !jugador.getCustomShirt().isEmpty())
			return formatUrl(jugador.getCustomShirt());
		else
			return formatUrl(id_franquicia);
	}

	// ID_USUARIO
	public String getUrl(){
		// Uses the user's custom shirt if there is one, else the current franchise's default.
		if(Usuario.getInstance().getCustomShirt().isEmpty())
			return getUrl(Config.id_franquicia, null);
		else
			return formatUrl(Usuario.getInstance().getCustomShirt());
	}

	// Methods to overwrite
	protected String formatUrl(String customShirt){
		// Used by any subclass that does not override it; returns an empty URL.
		return "";
	}

	protected String formatUrl(int id_franquicia){
		return "";
	}
}
