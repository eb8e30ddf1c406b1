/*
 * Loads the current franchise's header logo, prefixed with the user's vintage, into an ImageView
 * with disk and memory caching turned on.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageOptions;

public class HeaderShieldDownloader
{
	private ImageOptions imgOptions = new ImageOptions()
			.setCacheOnDisk(true)
			.setCacheOnMemory(true);

	public void setImage(ImageView imgView){
		ImageDownloader.getInstance().setImageCache(getUrl(), imgView, imgOptions);
	}

	public String getUrl(){
		// Ids under 10 get a leading zero, so franchise 4 gives header_logo_04.png after the
		// vintage.
		return ImageDownloader.getInstance().getUrl(false)+"."+Usuario.getInstance().getVintage()+"header_logo_"+(Config.id_franquicia<10?"0":"")+Config.id_franquicia+".png";
	}
}
