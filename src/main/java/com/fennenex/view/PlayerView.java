/*
 * Draws a player as three stacked, full-size image layers and fills them through the shared
 * ImageDownloader singleton. The back shirt sits at the bottom, then the shirt, then the vDorsal
 * image on top. A call to load clears three per-layer flags and starts three downloads. Each
 * download callback sets its flag and notifies the attached PlayerLoadingListener, and the
 * all-done notice is sent once all three flags are true. Download settings live in two static
 * ImageOptions objects that the first instance builds and every instance shares; size and fade are
 * set on them again at each load.
 */
package com.fennenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennenex.data.Jugador;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageOptions;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.managers.ImageDownloadManager;
import com.fennenex.listeners.PlayerLoadingListener;
import com.fennenex.nbamanager15.R;

public class PlayerView extends RelativeLayout {
	/**
	 * Per-layer completion flags. load clears all three and each download callback sets its own,
	 * so together they decide when loadingTotallyComplete is sent.
	 */
	private boolean shirtLoaded,
					backShirtLoaded,
					dorsalLoaded;
	/**
	 * Player id of the latest load call; loadDorsal builds its URL from its own parameter, not
	 * from this field.
	 */
	private int jid;
	/**
	 * Static, so the first init creates it and every PlayerView shares it; loadShirt and
	 * loadBackShirt both reconfigure this same object just before each request.
	 */
	private static ImageOptions imgOptionsShirt = null;
	private static ImageOptions imgOptionsFace = null;
	private ImageView vShirt;
	private ImageView vDorsal;
	private ImageView vBackShirt;
	/**
	 * Optional: every dispatcher checks it for null, so loading works without a listener.
	 */
	private PlayerLoadingListener playerLoadingListener;
	
	public PlayerView(Context context) {
		super(context);
		init(null);
	}
	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	public void attachPlayerLoadingListener(PlayerLoadingListener listener){
		playerLoadingListener = listener;
	}
	
	public void init(AttributeSet attrs){
        int idLayout = -1;
        if (!isInEditMode() && attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PlayerView);
            // Layout template attribute of the PlayerView styleable
            idLayout = a.getResourceId(9, -1);
            a.recycle();
        }
        
        //Si nos han pasado un layout se usará éste como template para las 3 capas
        if(idLayout != -1){
        	// Each layer is a separate inflation of the same template. Passing no parent means the
        	// template root must itself be an ImageView for the casts to succeed, and the views
        	// are free to be added to this layout below.
        	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	vBackShirt = (ImageView) inflater.inflate(idLayout, null);
        	vDorsal = (ImageView) inflater.inflate(idLayout, null);
        	vShirt = (ImageView) inflater.inflate(idLayout, null);
        }
        //Si no se usará una simple ImageView
        else{
        	vBackShirt = new ImageView(getContext());
        	vDorsal = new ImageView(getContext());
        	vShirt = new ImageView(getContext());
        	
        	vBackShirt.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	vDorsal.setScaleType(ImageView.ScaleType.FIT_CENTER);
        	vShirt.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        
        //Se aplican los rlps con el tamaño de la vista personalizada
        vBackShirt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	vDorsal.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	vShirt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        //Si estamos ante un preview se cargan unas imágenes por defecto
        if(isInEditMode()){
        	vDorsal.setImageResource(R.drawable.jugador_default);
        	vShirt.setImageResource(R.drawable.shirt_0);
        }
        
    	// Child order sets drawing order, since later children draw over earlier ones: vBackShirt
    	// ends up underneath and vDorsal on top.
    	addView(vBackShirt);
    	addView(vShirt);
    	addView(vDorsal);
    	
    	invalidate();
		
		// Only the first instance builds the shared options. Both are assigned in the same block,
		// so checking one of them is enough.
		if(imgOptionsShirt == null){
			imgOptionsShirt = new ImageOptions();
			imgOptionsShirt.setTag(ImageDownloader.TAG_PLAYER);
			imgOptionsShirt.setResFail(R.drawable.shirt_0);
			imgOptionsShirt.setResPlaceholder(R.drawable.shirt_0);
			imgOptionsShirt.setFadeAnimated(false);
			
			imgOptionsFace = new ImageOptions();
			imgOptionsFace.setTag(ImageDownloader.TAG_PLAYER);
			imgOptionsFace.setResFail(R.drawable.jugador_default);
			imgOptionsFace.setResPlaceholder(R.drawable.jugador_default);
			imgOptionsFace.setFadeAnimated(false);
		}
	}
	
	/**
	 * Puts the transparent colour resource on all three layers; the flags and the listener are
	 * left as they are.
	 */
	public void clear(){
		vShirt.setImageResource(R.color.transparente);
    	vBackShirt.setImageResource(R.color.transparente);
    	vDorsal.setImageResource(R.color.transparente);
	}
	
	public void load(int jid, String shirt, String backShirt){
		load(jid, shirt, backShirt, ImageQuality.NotSpecified, false);
	}
	public void load(int jid, String shirt, String backShirt, boolean checkVersion){
		load(jid, shirt, backShirt, ImageQuality.NotSpecified, checkVersion);
	}
	public void load(int jid, String shirt, String backShirt, ImageQuality quality){
		load(jid, shirt, backShirt, quality, false);
	}
	/**
	 * Flags are cleared before any download starts, so true values left from an earlier load do
	 * not count toward this one, and loadingTotallyComplete waits for three new callbacks.
	 * checkVersion is passed on as the fade flag of every request.
	 */
	public void load(int jid, String shirt, String backShirt, ImageQuality quality, boolean checkVersion){
		this.shirtLoaded = false;
		this.dorsalLoaded = false;
		this.backShirtLoaded = false;
		
		this.jid = jid;
		loadDorsal(jid, quality, checkVersion);
		loadShirt(shirt, quality, checkVersion);
		loadBackShirt(backShirt, quality, checkVersion);
	}
	/**
	 * Sets size and fade on the shared shirt options, then requests the image. The callback marks
	 * the shirt done, sends the shirt notice and then tries the all-done notice.
	 */
	private void loadShirt(String url, ImageQuality quality, boolean checkVersion){
		ImageDownloader.getInstance().setImageCache(url, vShirt, new ImageDownloadManager.ImageDownloadListener() {
			@Override
			public void onDownloadEnd() {
				shirtLoaded = true;
				dispatchLoadingShirtComplete();
				dispatchLoadingTotallyCompleteIfPossible();
			}
		}, imgOptionsShirt.setSize(getQualitySize(quality)).setFadeAnimated(checkVersion));
	}
	private void loadBackShirt(String url, ImageQuality quality, boolean checkVersion){
		ImageDownloader.getInstance().setImageCache(url, vBackShirt, new ImageDownloadManager.ImageDownloadListener() {
			@Override
			public void onDownloadEnd() {
				backShirtLoaded = true;
				dispatchLoadingBackShirtComplete();
				dispatchLoadingTotallyCompleteIfPossible();
			}
		}, imgOptionsShirt.setSize(getQualitySize(quality)).setFadeAnimated(checkVersion));
	}
	private void loadDorsal(int jid, ImageQuality quality, boolean checkVersion){
		// Built from the downloader's base URL and the player id: jid 42 gives the base followed
		// by ".d_42.png".
		String url = ImageDownloader.getInstance().getUrl(false) + ".d_" + jid + ".png";
		
		ImageDownloader.getInstance().setImageCache(url, vDorsal, new ImageDownloadManager.ImageDownloadListener() {
			@Override
			public void onDownloadEnd() {
				dorsalLoaded = true;
				dispatchLoadingDorsalComplete();
				dispatchLoadingTotallyCompleteIfPossible();
			}
		}, imgOptionsFace.setSize(getQualitySize(quality)).setFadeAnimated(checkVersion));
	}
	/**
	 * Devuelve el tamaño en base a la calidad deseada, para no cambiar el tamaño en función de la calidad
	 * simplemente se devolverá un tamaño con valor null
	 */
	private Point getQualitySize(ImageQuality quality){
		Point size = null;
		// Low and Mid give a square Point from the matching dimension resource, cast to int so any
		// fractional pixels are dropped. NotSpecified or any other value returns null, and no
		// resize is asked for.
		if(quality == ImageQuality.Low)
			size = new Point((int)getResources().getDimension(R.dimen.quality_player_low), (int)getResources().getDimension(R.dimen.quality_player_low));
		else if(quality == ImageQuality.Mid)
			size = new Point((int)getResources().getDimension(R.dimen.quality_player_mid), (int)getResources().getDimension(R.dimen.quality_player_mid));
		return size;
	}
	
	/**
	 * Filters only vDorsal and vShirt; vBackShirt is never filtered by these methods.
	 */
	public void setColorFilter(ColorMatrixColorFilter colorMatrixColorFilter){
		setFaceColorFilter(colorMatrixColorFilter);
		setShirtColorFilter(colorMatrixColorFilter);
	}
	public void setFaceColorFilter(ColorMatrixColorFilter colorMatrixColorFilter){
		vDorsal.setColorFilter(colorMatrixColorFilter);
	}
	public void setShirtColorFilter(ColorMatrixColorFilter colorMatrixColorFilter){
		vShirt.setColorFilter(colorMatrixColorFilter);
	}
	public void clearColorFilter(){
		clearFaceColorFilter();
		clearShirtColorFilter();
	}
	public void clearFaceColorFilter(){
		vDorsal.clearColorFilter();
	}
	public void clearShirtColorFilter(){
		vShirt.clearColorFilter();
	}
	
	//Dispatchers
	
	private void dispatchLoadingBackShirtComplete(){
		if(backShirtLoaded && playerLoadingListener!=null)
			playerLoadingListener.loadingBackShirtComplete();
	}
	
	private void dispatchLoadingDorsalComplete(){
		if(dorsalLoaded && playerLoadingListener!=null)
			playerLoadingListener.loadingFaceComplete();
	}
	
	private void dispatchLoadingShirtComplete(){
		if(shirtLoaded && playerLoadingListener!=null)
			playerLoadingListener.loadingShirtComplete();
	}
	
	/**
	 * Runs after every single completion but only passes the check on the callback that sets the
	 * last of the three flags.
	 */
	private void dispatchLoadingTotallyCompleteIfPossible(){
		if(backShirtLoaded && dorsalLoaded && shirtLoaded && playerLoadingListener!=null)
			playerLoadingListener.loadingTotallyComplete();
	}

	
	public void drawPlayer(Jugador jugador) {
		// Gets the shirt and back-shirt URLs from the downloader's per-layer URL builders for this
		// player, and loads with unspecified quality and no fade.
		load(jugador.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador));
	}
}
