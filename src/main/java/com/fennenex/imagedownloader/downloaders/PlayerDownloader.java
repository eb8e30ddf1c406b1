/*
 * Builds the franchise player image URL, defaulting to Config.id_franquicia, and loads it into an
 * ImageView through the shared cache.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;

public class PlayerDownloader
{
	public void setImage(ImageView imgView){
		String url = getUrl(Config.id_franquicia);

		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public String getUrl(){
		return getUrl(Config.id_franquicia);
	}

	public String getUrl(int id_franquicia){
		// The id is padded to two digits, so 5 gives home_franchise_player_05.png.
		return ImageDownloader.getInstance().getUrl(false)+".home_franchise_player_"+String.format("%02d", id_franquicia)+".png";
	}
}
