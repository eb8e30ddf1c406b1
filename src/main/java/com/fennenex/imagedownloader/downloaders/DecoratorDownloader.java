/*
 * Loads the left or right league decoration logo for a level into an ImageView through the shared
 * ImageDownloader cache, with an optional vintage prefix.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;

public class DecoratorDownloader
{
	public void setImage(ImageView imgView, int nivel, boolean izquierda, String vintage){
		String url = getUrl(vintage, izquierda, nivel);
		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public void setImage(ImageView imgView, int nivel, boolean izquierda){
		String vintage = "";
		setImage(imgView, nivel, izquierda, vintage);
	}

	public void setImage(ImageView imgView, boolean izquierda){
		// Uses the current franchise number as the level, together with the user's vintage.
		setImage(imgView, Config.id_franquicia, izquierda, Usuario.getInstance().getVintage());
	}

	public String getUrl(String vintage, boolean izquierda, int nivel){
		// The vintage goes directly before the name with no separator: left side, level 3 and no
		// vintage give .home_logo_league_left_3.png.
		return ImageDownloader.getInstance().getUrl(false)+"."+vintage+"home_logo_league_"+(izquierda?"left_":"right_")+nivel+".png";
	}
}
