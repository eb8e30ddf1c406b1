/*
 * Lazily created singleton facade for image loading. Every setImageCache overload funnels into one
 * ImageDownloadManager, and the manager implementation is fixed by the field initializer. The
 * class also holds one downloader object per image kind, created once with the singleton and
 * handed out through getters, so all callers share the same instances. The getUrl overloads build
 * CDN folder URLs from Config values. The manager's own setup is reached through initialize.
 */
package com.fennenex.imagedownloader;

import android.content.Context;
import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.DecoratorDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.imagedownloader.downloaders.HeaderShieldDownloader;
import com.fennenex.imagedownloader.downloaders.HomeLeagueLogoDownloader;
import com.fennenex.imagedownloader.downloaders.LevelBadgeDownloader;
import com.fennenex.imagedownloader.downloaders.PlayerDownloader;
import com.fennenex.imagedownloader.downloaders.RivalsSearchIconDownloader;
import com.fennenex.imagedownloader.downloaders.RivalsShieldDownloader;
import com.fennenex.imagedownloader.downloaders.ShieldDownloader;
import com.fennenex.imagedownloader.downloaders.ShirtDownloader;
import com.fennenex.imagedownloader.downloaders.SubheaderShieldDownloader;
import com.fennenex.imagedownloader.downloaders.SummerBannerDownloader;
import com.fennenex.imagedownloader.downloaders.SummerHeaderDownloader;
import com.fennenex.imagedownloader.downloaders.SummerSubheaderDownloader;
import com.fennenex.imagedownloader.managers.ImageDownloadManager;
import com.fennenex.imagedownloader.managers.ImageDownloadManager.ImageDownloadListener;
import com.fennenex.imagedownloader.managers.ImageDownloadManagerUILImpl;

import java.util.List;

public class ImageDownloader {
	static final String					LOG_TAG		= "ImageDownloader";
	public static String 				TAG_PLAYER	= "player";
	
	/**
	 * getInstance creates this on its first call and returns the same object afterwards.
	 */
	private static ImageDownloader		instance;
	private ImageDownloadManager mImgDownMgr = new ImageDownloadManagerUILImpl();

	private BackgroundDownloader mDownBg			= new BackgroundDownloader();
	private EmployeeDownloader mDownEmp			= new EmployeeDownloader();
	private PlayerDownloader mDownPlayer		= new PlayerDownloader();		
	private LevelBadgeDownloader mDownLevel		= new LevelBadgeDownloader();
	private ShirtDownloader.Front mDownShirt   = new ShirtDownloader.Front();
	private ShirtDownloader.Back 	mDownBackShirt = new ShirtDownloader.Back();
	private ShieldDownloader mDownShield	    = new ShieldDownloader();
	private DecoratorDownloader mDownDecorator	= new DecoratorDownloader();
	private HomeLeagueLogoDownloader mDownHomeLeagueLogo = new HomeLeagueLogoDownloader();
	private RivalsSearchIconDownloader mDownRivalsSearchIcon = new RivalsSearchIconDownloader();
	private RivalsShieldDownloader 			mDownRivalsShield = new RivalsShieldDownloader();	
	private HeaderShieldDownloader 			mDownHeaderShield = new HeaderShieldDownloader();	
	private SubheaderShieldDownloader 		mDownSubheaderShield = new SubheaderShieldDownloader();
	private SummerHeaderDownloader 			mDownSummerHeader = new SummerHeaderDownloader();
	private SummerSubheaderDownloader 		mDownSummerSubheader = new SummerSubheaderDownloader();
	private SummerBannerDownloader 			mDownSummerBanner = new SummerBannerDownloader();

	private ImageOptions mImgDefaultOptions = new ImageOptions();//se instancia una sola vez para todas las peticiones por defecto. Si se necesita cambiar las opciones instanciar nuevas con: new ImageOptions()

	/**
	 * The private constructor means getInstance is the only way to obtain an instance.
	 */
	private ImageDownloader(){}
	
	public static ImageDownloader getInstance(){
		if(instance == null)
			instance = new ImageDownloader();
		return instance;
	}

	/**
	 * The string overloads differ only in defaults: without options they use mImgDefaultOptions,
	 * and without a listener they pass null. The int overload takes a separate resource path.
	 */
	public void setImageCache(String imgName, ImageView iv){
		loadImage(iv, imgName, null, mImgDefaultOptions);
	}

	public void setImageCache(String imgName, ImageView iv, ImageOptions options){
		loadImage(iv, imgName, null, options);
	}

	public void setImageCache(int imgResId, ImageView iv){
		loadResource(iv, imgResId);
	}

	public void setImageCache(String imgName, ImageView iv, ImageDownloadListener listener){
		loadImage(iv, imgName, listener, mImgDefaultOptions);
	}

	public void setImageCache(String imgName, ImageView iv, ImageDownloadListener listener, ImageOptions options){
		loadImage(iv, imgName, listener, options);
	}

	/**
	 * These are single forwarding points, so a different manager changes every overload at once.
	 */
	private void loadImage(ImageView iv, String imgName, ImageDownloadListener listener, ImageOptions options){
		mImgDownMgr.loadImage(iv, imgName, listener, options);
	}

	private void loadResource(ImageView iv, int imgResId){
		mImgDownMgr.loadResource(iv, imgResId);
	}

	/**
	 * Passes the list and the completion Runnable to the manager unchanged.
	 */
	public void downloadImages(Context ctx, List<String> imgNameList, Runnable runWhenDownloaded){
		mImgDownMgr.downloadImages(ctx, imgNameList, runWhenDownloaded);
	}

	/**
	 * This chain resolves to getUrl(Config.img_prefix, false), which is the base URL followed by
	 * the image prefix.
	 */
	public String getUrl()
	{
		return getUrl(false);
	}
	
	public String getUrl(boolean carpetaGrande)
	{
		return getUrl(Config.img_prefix, carpetaGrande);
	}
	
	public BackgroundDownloader getDownloaderBg()
	{
		return mDownBg;
	}
	
	public EmployeeDownloader getDownloaderEmployee()
	{
		return mDownEmp;
	}
	
	public PlayerDownloader getDownloaderPlayer()
	{
		return mDownPlayer;
	}
	
	public LevelBadgeDownloader getDownloaderLevel()
	{
		return mDownLevel;
	}
	
	public ShieldDownloader getDownloaderShield()
	{
		return mDownShield;
	}
	
	public DecoratorDownloader getDownloaderDecorator()
	{
		return mDownDecorator;
	}
		
	public HomeLeagueLogoDownloader getHomeLeagueLogoDownloader()
	{
		return mDownHomeLeagueLogo;
	}
	
	public RivalsShieldDownloader getDownloaderRivalsShield()
	{
		return mDownRivalsShield;
	}
	
	public SubheaderShieldDownloader getDownloaderSubheaderShield()
	{
		return mDownSubheaderShield;
	}	
	
	public HeaderShieldDownloader getDownloaderHeaderShield()
	{
		return mDownHeaderShield;
	}	
	
	public RivalsSearchIconDownloader getDownloaderRivalsSearchIcon()
	{
		return mDownRivalsSearchIcon;
	}
	
	/**
	 * The field holds a ShirtDownloader.Front but is returned under the wider ShirtDownloader
	 * type.
	 */
	public ShirtDownloader getDownloaderShirt()
	{
		return mDownShirt;
	}

	public ShirtDownloader.Back getDownloaderBackShirt()
	{
		return mDownBackShirt;
	}

	public SummerHeaderDownloader getDownloaderSummerHeader()
	{
		return mDownSummerHeader;
	}

	public SummerSubheaderDownloader getDownloaderSummerSubheader()
	{
		return mDownSummerSubheader;
	}
	public SummerBannerDownloader getDownloaderSummerBanner()
	{
		return mDownSummerBanner;
	}

	/**
	 * The parts are joined with no separators, for example base "B/", prefix "img", subprefix
	 * "big" gives "B/imgbig" when carpetaGrande is true and "B/img" when it is false.
	 */
	public String getUrl(String prefix, boolean carpetaGrande)
	{
		return Config.config_cdn_base_url + prefix + (carpetaGrande ? Config.img_subprefix : "");
	}

	/**
	 * Exposes the shared manager, so calls made on it bypass the defaults applied here.
	 */
	public ImageDownloadManager getImageDownloaderManager(){
		return mImgDownMgr;
	}

	/**
	 * Forwards the context to the manager's initialize method.
	 */
	public void initialize(Context ctx){
		mImgDownMgr.initialize(ctx);
	}
}
