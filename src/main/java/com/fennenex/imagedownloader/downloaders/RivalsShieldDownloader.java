/*
 * Loads a rival franchise's match logo, with an optional vintage prefix, into an ImageView through
 * the shared cache.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;

public class RivalsShieldDownloader
{
	public void setImage(ImageView imgView, int id_franquicia){
		setImage(imgView, id_franquicia, "");
	}

	public void setImage(ImageView imgView, int id_franquicia, String vintage){
		String url = getUrl(id_franquicia, vintage);

		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public String getUrl(int id_franquicia, String vintage) {
		// The base comes directly from Config and the device type, so franchise 9 on mobile with
		// no vintage gives mobile2x.matches_rival_logo_9.png.
		String url = Config.config_cdn_base_url + (Config.is_mobile?"mobile2x":"ipad");

		url += "."+vintage+"matches_rival_logo_"+id_franquicia+".png";

		return url;
	}
}
