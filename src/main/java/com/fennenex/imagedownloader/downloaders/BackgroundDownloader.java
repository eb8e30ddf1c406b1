/*
 * Builds background image URLs from a screen section and a franchise number, then passes them with
 * display options to the shared ImageDownloader, which loads them into an ImageView through its
 * cache. Every setImage overload leads to the four-argument one, which fills in Section.Home,
 * Config.id_franquicia or a null listener as needed. getUrl both returns the URL and replaces the
 * imageOptions field, so setImage must call getUrl before it reads that field. Because the field
 * is shared instance state, a direct getUrl call also changes the options the next load uses.
 */
package com.fennenex.imagedownloader.downloaders;

import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageOptions;
import com.fennenex.imagedownloader.managers.ImageDownloadManager;

public class BackgroundDownloader
{
	/**
	 * Null until getUrl first runs; after that it holds the options chosen for the most recent
	 * section.
	 */
	ImageOptions imageOptions;

	public void setImage(ImageView imgView){
		setImage(imgView, Section.Home, Config.id_franquicia);
	}

	public void setImage(ImageView imgView, Section section){
		setImage(imgView, section, Config.id_franquicia, null);
	}

	public void setImage(ImageView imgView, Section section, ImageDownloadManager.ImageDownloadListener listener){
		setImage(imgView, section, Config.id_franquicia, listener);
	}

	public void setImage(ImageView imgView, Section section, int id_franquicia){
		setImage(imgView, section, id_franquicia, null);
	}

	public void setImage(ImageView imgView, Section section, int id_franquicia, ImageDownloadManager.ImageDownloadListener listener){
		String url = getUrl(section, id_franquicia);

		// With a listener the listener-taking cache call is used, otherwise the plain one; both
		// get the options getUrl has just set.
		if(listener != null)
			ImageDownloader.getInstance().setImageCache(url, imgView, listener, imageOptions);
		else
			ImageDownloader.getInstance().setImageCache(url, imgView, imageOptions);
	}

	public String getUrl(Section section, int id_franquicia){
		// New options on every call, so the crop flag set for LevelUp does not carry over to a
		// later section.
		imageOptions = new ImageOptions();
		switch (section){
			case Home:
				// The id is zero-padded to two digits, so franchise 7 gives
				// .home_background_07.jpg.
				return ImageDownloader.getInstance().getUrl(false)+".home_background_"+String.format("%02d", id_franquicia)+".jpg";
			case Team:
			case HireCoach:
				return ImageDownloader.getInstance().getUrl(false)+".team_background_"+String.format("%02d", id_franquicia)+".jpg";
			case Franchise:
			case HireMktDirector:
				return ImageDownloader.getInstance().getUrl(false)+".finances_background_"+String.format("%02d", id_franquicia)+".jpg";
			case Transfers:
				return ImageDownloader.getInstance().getUrl(false)+".transfers_background_"+String.format("%02d", id_franquicia)+".jpg";
			case Lineup:
				// Lineup and City choose their base by Config.is_mobile, with the "ipad" base for
				// the other branch. These ids are not padded, so 7 gives lineup_background_7.jpg.
				if(Config.is_mobile)
					return ImageDownloader.getInstance().getUrl(false)+".3.5inch.lineup_background_"+id_franquicia+".jpg";
				else
					return ImageDownloader.getInstance().getUrl("ipad", false)+".lineup_background_"+id_franquicia+".jpg";
			case ImprovePlayer:
				return ImageDownloader.getInstance().getUrl(false)+".improve_background_"+id_franquicia+".jpg";
			case City:
				if(Config.is_mobile)
					return ImageDownloader.getInstance().getUrl(false)+".ciudad_personalizada_"+id_franquicia+".png";
				else
					return ImageDownloader.getInstance().getUrl("ipad", false)+".ciudad_personalizada_"+id_franquicia+".png";
			case Sprints:
				return ImageDownloader.getInstance().getUrl(true)+".match_background_"+id_franquicia+".jpg";
			case Game:
				return ImageDownloader.getInstance().getUrl(false) + ".match_background_" + id_franquicia + ".jpg";
			case LevelUp:
				// Only LevelUp turns on fit-and-center-crop in the options that setImage passes
				// on.
				imageOptions.setFitAndCenterCrop(true);
				return ImageDownloader.getInstance().getUrl(false) + ".bg_levelup_" + id_franquicia + ".jpg";
			case Welcome:
			case League:
			case Games:
			case StarterPack:
			case FreeAgents:
			case Tournament:
				// These six sections share one menu home background image.
				return ImageDownloader.getInstance().getUrl(true) + ".menu_background_home_" + id_franquicia + ".jpg";
			case FriendsFans:
			case Bank:
				imageOptions = new ImageOptions();
				return ImageDownloader.getInstance().getUrl(true) + ".menu_background_franchise_" + id_franquicia + ".jpg";
			case Jobs:
				imageOptions = new ImageOptions();
				return ImageDownloader.getInstance().getUrl(true) + ".jobs_background_" + id_franquicia + ".jpg";
			// A section with no case here gets an empty URL.
			default:
				imageOptions = new ImageOptions();
				return "";
		}
	}

	/**
	 * Screen areas that can ask for a background; getUrl maps several of them to the same file.
	 */
	public enum Section {
		Home,
		Team,
		Transfers,
		Franchise,
		Lineup,
		ImprovePlayer,
		City,
		Game,
		LevelUp,
		Sprints,
		Welcome,
		League,
		Games,
		StarterPack,
		FreeAgents,
		Tournament,
		HireCoach,
		FriendsFans,
		Bank,
		HireMktDirector,
		Jobs,
	}
}
