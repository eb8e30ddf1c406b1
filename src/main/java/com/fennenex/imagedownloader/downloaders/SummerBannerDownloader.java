/*
 * Loads a franchise banner into an ImageView through the shared cache, defaulting to the current
 * franchise.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;

public class SummerBannerDownloader
{
	public void setImage(ImageView imageView, int id_franquicia, int id_banner){
		String url = getUrl(id_franquicia, id_banner);
		ImageDownloader.getInstance().setImageCache(url, imageView);
	}

	public void setImage(ImageView imageView, int id_banner){
		setImage(imageView, Config.id_franquicia, id_banner);
	}

	public String getUrl(int id_franquicia, int id_banner){
		// The base is Config's CDN URL plus mobile2x or ipad, and the banner id comes before the
		// franchise, so banner 2 for franchise 5 gives franchise.banner_2_5.png.
		if(Config.is_mobile)
			return Config.config_cdn_base_url + "mobile2x.franchise.banner_" + id_banner + "_" + id_franquicia + ".png";
		else
			return Config.config_cdn_base_url + "ipad.franchise.banner_" + id_banner + "_" + id_franquicia + ".png";
	}
}
