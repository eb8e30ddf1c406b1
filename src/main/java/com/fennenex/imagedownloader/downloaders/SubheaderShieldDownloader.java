/*
 * Loads the current franchise's home subheader logo through the shared cache; ids under 10 get a
 * leading zero, so 6 gives home_subheader_logo_06.png.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;

public class SubheaderShieldDownloader
{
	public void setImage(ImageView imgView){
		ImageDownloader.getInstance().setImageCache(getUrl(), imgView);
	}

	public String getUrl(){
		return ImageDownloader.getInstance().getUrl(false)+".home_subheader_logo_"+(Config.id_franquicia<10?"0":"")+Config.id_franquicia+".png";
	}
}
