/*
 * Loads a franchise shield into an ImageView with disk and memory caching turned on, defaulting to
 * the current franchise.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageOptions;

public class ShieldDownloader
{
	private ImageOptions imgOptions = new ImageOptions()
			.setCacheOnDisk(true)
			.setCacheOnMemory(true);

	public void setImage(ImageView imgView, int id_franquicia){
		ImageDownloader.getInstance().setImageCache(getUrl(id_franquicia), imgView, imgOptions);
	}

	public void setImage(ImageView imgView){
		setImage(imgView, Config.id_franquicia);
	}

	public String getUrl(int id_franquicia) {
		// Built from Config's base URL and img_prefix rather than ImageDownloader; the id is not
		// padded, so 7 gives .shield_7.png.
		return Config.config_cdn_base_url + Config.img_prefix + ".shield_"+id_franquicia+".png";
	}
}
