/*
 * Builds the level badge URL for a level number, where level 12 gives .icon_level_2016_12.png, and
 * loads it through the shared cache.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.imagedownloader.ImageDownloader;

public class LevelBadgeDownloader
{
	public void setImage(ImageView imgView, int nivel){
		ImageDownloader.getInstance().setImageCache(getUrl(nivel), imgView);
	}

	public String getUrl(int nivel){
		return ImageDownloader.getInstance().getUrl(false)+".icon_level_2016_"+nivel+".png";
	}
}
