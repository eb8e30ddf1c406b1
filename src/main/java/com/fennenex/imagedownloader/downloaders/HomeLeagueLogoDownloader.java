/*
 * Loads a franchise's home league logo into an ImageView with disk and memory caching turned on.
 * The overloads either default the vintage to empty or take both the franchise and the vintage
 * from Config and Usuario.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageOptions;

public class HomeLeagueLogoDownloader
{
	private ImageOptions imgOptions = new ImageOptions()
			.setCacheOnDisk(true)
			.setCacheOnMemory(true);

	public void setImage(ImageView imgView, int id_franquicia, String vintage){
		ImageDownloader.getInstance().setImageCache(getUrl(vintage, id_franquicia), imgView, imgOptions);
	}

	public void setImage(ImageView imgView, int id_franquicia){
		String vintage = "";
		setImage(imgView, id_franquicia, vintage);
	}

	public void setImage(ImageView imgView){
		setImage(imgView, Config.id_franquicia, Usuario.getInstance().getVintage());
	}

	public String getUrl(String vintage, int id_franquicia){
		// The vintage goes directly before the name, and the id is padded, so franchise 3 with no
		// vintage gives .home_league_logo_03.png.
		return ImageDownloader.getInstance().getUrl(false)+"."+vintage+"home_league_logo_"+String.format("%02d", id_franquicia)+".png";
	}
}
