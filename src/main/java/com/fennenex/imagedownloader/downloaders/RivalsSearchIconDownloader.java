/*
 * Loads a conference shield, a division shield or a rival icon into an ImageView, choosing the
 * file from two flags.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;

public class RivalsSearchIconDownloader
{
	public void setImage(ImageView imgView, int resourceId, boolean isConference, boolean isDivision){
		String url = getUrl(resourceId, isConference, isDivision);
		ImageDownloader.getInstance().setImageCache(url, imgView);
	}

	public String getUrl(int id, boolean isConference, boolean isDivision){
		// The base comes directly from Config rather than ImageDownloader, with mobile2x or ipad
		// chosen by Config.is_mobile.
		String url = Config.config_cdn_base_url + (Config.is_mobile?"mobile2x":"ipad");

		// Conference wins when both flags are set, and with neither flag set the rival icon is
		// used.
		if(isConference)
			url += ".shield_conference_" + id;
		else if(isDivision)
			url += ".shield_division_" + id;
		else
			url += ".matches_rival_icon_" + id;

		url += ".png";

		return url;
	}
}
