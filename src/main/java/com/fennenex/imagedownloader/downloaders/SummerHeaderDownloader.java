/*
 * Loads a team's summer header image into an ImageView through the shared cache, defaulting to the
 * current franchise.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;

public class SummerHeaderDownloader
{
	public void setImage(ImageView imageView, int id_team){
		String url = getUrl(id_team);
		ImageDownloader.getInstance().setImageCache(url, imageView);
	}

	public void setImage(ImageView imageView){
		setImage(imageView, Config.id_franquicia);
	}

	public String getUrl(int id_team){

		// The device type picks the folder, so team 4 on a tablet gives
		// ipad.summer_header_team_4.png.
		if(Config.is_mobile)
			return Config.config_cdn_base_url + "mobile2x.summer_header_team_" + id_team + ".png";
		else
			return Config.config_cdn_base_url + "ipad.summer_header_team_" + id_team + ".png";
	}
}
