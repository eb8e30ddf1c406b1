/*
 * Keeps a disk image cache in step with a server, working on the IntentService worker thread. Each
 * intent carries the server and CDN base URLs, the cache folder, query values, a file-name
 * generator choice and an initial list of image actions. The initial list is applied first. The
 * service then keeps calling the getMedia endpoint, applying each returned list of name:action
 * entries to cache files. Progress is kept as a comma-separated list of branch:timestamp pairs in
 * the default SharedPreferences under SHARED_PREFS_TIMESTAMP. addTimeStamp merges each new pair
 * into that list, which is saved before each batch and sent back on the next request.
 */
package com.fennenex.lib.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fennenex.lib.imagedownloader.DownloadStatic;
import com.fennenex.lib.utils.Md5FtbFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to update cached images in background
 */
public class UpdateCacheService extends IntentService{
	
	/**
	 * Passed to the IntentService constructor, which uses it as the worker thread name.
	 */
	public static final String UPDATE_SERVICE = "com.fennenex.lib.services.UpdateCacheService";
	
	public static final String EXTRA_TICKET 		= "ticketExtra";
	public static final String EXTRA_IMAGE_PRE 	= "imagePreExtra";
	public static final String EXTRA_LIC 		= "licenciaExtra";
	
	public static final String EXTRA_GAME_URL = "gameUrlExtra";
	public static final String EXTRA_CDN_URL = "cdnUrlExtra";
	public static final String EXTRA_CACHE_PATH = "cachePathExtra";
	public static final String EXTRA_NAME_GENERATOR = "nameGeneratorExtra";
	
	/**
	 * Comma-separated name:action entries in the format updateImages reads; nothing is processed
	 * unless this extra is non-empty.
	 */
	public static final String EXTRA_INITIAL_IMAGE_LIST = "initialList";
	public static final String EXTRA_INITIAL_TIMESTAMP = "initialTimestamp";
	public static final String EXTRA_INITIAL_PRIORITY = "initialPriority";
	
	/**
	 * Values for EXTRA_NAME_GENERATOR. The same URL gives a different file name under each
	 * generator, so files cached under one are not found under the other.
	 */
	public static final int HASHCODE_FILENAME_GENERATOR = 0;
	public static final int MD5_FILENAME_GENERATOR = 1;
	
	/**
	 * Preferences key holding the merged branch:timestamp list, for example a:5,b:7.
	 */
	public static final String SHARED_PREFS_TIMESTAMP = "updatesImagenes";
	
	// etc params
	private String gameUrl;
	private String cdnUrl;	
	private String cachePath;
	private String ticket;
	private String imagePre;
	private int lic;
	private OkHttpClient client;
	/**
	 * In-memory copy of the stored branch:timestamp list; addTimeStamp rewrites it and its callers
	 * then persist it.
	 */
	private String timeStamp;
	private FileNameGenerator fileNameGenerator;
	
	private SharedPreferences userPrefs;

	public UpdateCacheService() {
		super(UPDATE_SERVICE);
	}

	/**
	 * The intent must already target this service and carry the extras read in onHandleIntent.
	 */
	public static void enqueueWork(Context context, Intent intent) {
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// A new client is made for each intent, and every request in one update chain shares it.
		client = new OkHttpClient();
		
		gameUrl = intent.getStringExtra(EXTRA_GAME_URL);
		cdnUrl = intent.getStringExtra(EXTRA_CDN_URL);
		cachePath = intent.getStringExtra(EXTRA_CACHE_PATH);
		ticket = intent.getStringExtra(EXTRA_TICKET);
		imagePre = intent.getStringExtra(EXTRA_IMAGE_PRE);
		lic = intent.getIntExtra(EXTRA_LIC,0);

		
		// Falls back to the hash-code generator when the extra is absent; only the values 0 and 1
		// are recognised.
		switch (intent.getIntExtra(EXTRA_NAME_GENERATOR,HASHCODE_FILENAME_GENERATOR)){
			case HASHCODE_FILENAME_GENERATOR:
				fileNameGenerator = new HashCodeFileNameGenerator();
				break;
			case MD5_FILENAME_GENERATOR:
				fileNameGenerator = new Md5FtbFileNameGenerator();
				break;	
		}
		
		userPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Empty when nothing has been stored yet, in which case addTimeStamp builds the list from
		// scratch.
		timeStamp = userPrefs.getString(SHARED_PREFS_TIMESTAMP, "");
		
		String initialList = intent.getStringExtra(EXTRA_INITIAL_IMAGE_LIST);
		String initialTimestamp = intent.getStringExtra(EXTRA_INITIAL_TIMESTAMP);
		String initialPriority = intent.getStringExtra(EXTRA_INITIAL_PRIORITY);
		
		// request update if needed and go to the queue
		if(initialList!=null && initialList.length()>0){
			// The initial pair is merged and saved first, so the first getMedia request already
			// carries it.
			downloadInitialImages(initialList,initialTimestamp,initialPriority);
			
			// Starts the request chain; lic is appended only when it is positive.
			requestUpdatedImages(gameUrl
					+ "DownloadMedia/getMedia"
					+ "?ticket=" + ticket
					+ "&updatesImagenes=" + timeStamp
					+ "&prefijoImagenes=" + imagePre
					+ ((lic > 0)?"&lic=" + lic : ""));
		}
	}
	
	/**
	 * Records priority:timeStamp in the stored list, persists it, then applies the comma-separated
	 * entries. The timeStamp parameter shadows the field, which is why the field is written as
	 * this.timeStamp.
	 */
	private void downloadInitialImages(String imageList, String timeStamp, String priority){
		
		addTimeStamp(priority,timeStamp);
		// update timestamp over the shared persistence for later reading of new data
		SharedPreferences.Editor editor = userPrefs.edit();
		editor.putString(SHARED_PREFS_TIMESTAMP, this.timeStamp);
		editor.commit();
		
		updateImages(imageList.split(","));
	}

	/*
	 * Retrieve a list of images to download(or process) from the server and go to the queue with the new timestamp
	 * 
	 * @param updateDataRequest URL to request for data
	 */
	public void requestUpdatedImages(String updateDataRequest) {
		Log.d("UpdateCacheService","Requesting cache update...");
		
		try {
			Request request = new Request.Builder()
				.url(updateDataRequest)
				.get()
				.addHeader("User-Agent", "FromTheBench Android Client")
				.addHeader("Content-Type", "application/x-www-form-urlencoded")
				.addHeader("Connection", "close")
				.addHeader("METHOD", "GET")
				.build();
			
			// A blocking call, made on the IntentService worker thread.
			String response = client.newCall(request).execute().body().string();
			// Only the DownloadMedia object is used. It carries listado with the name:action
			// entries, fecha with the new timestamp and prioridad with the branch that timestamp
			// belongs to.
			JSONObject jsonResponse = (new JSONObject(response)).optJSONObject("DownloadMedia");
			
			if(!hasDataToProcess(jsonResponse)){
				Log.d("UpdateCacheService","No more updates.");
				return; // nothing else to do 
			}
			
			String updatesList = jsonResponse.optString("listado");
			String[] updatesToApply = updatesList.split(",");
			
			// The timestamp is saved before the images are processed, so the next request in the
			// chain already sends it.
			addTimeStamp(jsonResponse.optString("prioridad"),jsonResponse.optString("fecha"));
			// update timestamp over the shared persistence for later reading of new data
			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putString(SHARED_PREFS_TIMESTAMP, timeStamp);
			editor.commit();
			
			updateImages(updatesToApply);
			
			// request again if more data needed
			requestUpdatedImages(gameUrl
					+ "DownloadMedia/getMedia"
					+ "?ticket=" + ticket
					+ "&updatesImagenes=" + timeStamp
					+ "&prefijoImagenes=" + imagePre
					+ ((lic > 0)?"&lic=" + lic : ""));
						
		} catch (IOException e) {
			// A network or JSON failure only logs and ends the chain. The stored list keeps
			// whatever the last successful batch saved.
			Log.d("UpdateCacheService","Failed to update cache images: " + e.getMessage());
		} catch (JSONException e) {
			Log.d("UpdateCacheService","Failed to update cache images, JSON exception: "  + e.getMessage());
		}
		
	}
	
	/*
	 * We need 3 conditions to have new data to process:
	 *  + The response from the server is not null.
	 *  + We have some updates listed.
	 *  + We have a different timestamp value, 
	 *  	that means last server response have nothing to update.
	 */
	private boolean hasDataToProcess(JSONObject jsonResponse) {
		// The chain stops on an empty object or an empty list, or when the returned branch:fecha
		// pair is already stored.
		if(jsonResponse==null || jsonResponse.length()==0)return false;
		
		String imagesList = jsonResponse.optString("listado");
		if(imagesList==null || imagesList.length()==0)return false;
		
		String newTimeStamp = jsonResponse.optString("fecha");
		String branch = jsonResponse.optString("prioridad");
		// Both sides are wrapped in commas so only a whole entry matches. For stored a:5,bb:7,
		// branch b with fecha 7 searches ,a:5,bb:7, for ,b:7, and finds nothing, whereas a plain
		// contains check on b:7 would match.
		if(("," + timeStamp + ",").contains("," + branch + ":" + newTimeStamp + ","))return false;
		
		return true;
	}

	//recibimos rama y timestamp y actualizamos, si hay mas ramas no lo tocamos
	//si hay ramas y no tenemos la buscada + building new timestamp from scratch
	private void addTimeStamp(String branch, String newTimestamp){
		boolean branchFound = false;		
			
		String newTimeStamp = "";
		
		// Rebuilds the list entry by entry in its original order, putting the new value into every
		// entry of the given branch. For example, a:5,b:7 with branch b and value 9 gives a:5,b:9.
		if(timeStamp!=null && timeStamp.length()>0){
			
			String[]splitStamp=timeStamp.split(",");
	 
			for(int i=0; i<splitStamp.length; i++){
			
				String[] branchStamp = splitStamp[i].split(":"); // branch:timeStamp
				
				
				
				if(branch.equals(branchStamp[0])){
					branchStamp[1]=newTimestamp;
					branchFound=true;
				}
				
				if(newTimeStamp.length()>0)newTimeStamp +=",";
			
				newTimeStamp += branchStamp[0]+":"+branchStamp[1]; //construimos el timestamp para devolverlo
			}			
		}
			
		// An unknown branch is appended: a:5,b:7 with c and 1 gives a:5,b:7,c:1. An empty stored
		// list gives just c:1.
		if(!branchFound){
			if(newTimeStamp.length()>0)newTimeStamp +=",";
			newTimeStamp += branch+":"+newTimestamp; 
		}
			
		timeStamp=newTimeStamp;
	}
		
			
	// each entry is image:action (0 delete, 1 download if missing, 2 delete and download again)
	private void updateImages(String[]lastRequestImages){
		Log.d("UpdateCacheService","Updating " + lastRequestImages.length + " images");
		for(String imageAndAction : lastRequestImages){
			
			String[] imageNameAndAction = imageAndAction.split(":");
			// An entry without a colon gets an empty action and matches none of the branches
			// below, so it is ignored.
			String action = (imageNameAndAction.length < 2 || imageNameAndAction[1]==null)? "" : imageNameAndAction[1];
			
			if(imageNameAndAction != null && imageNameAndAction.length != 0){
				String imageName = (imageNameAndAction[0] == null) ? "" : imageNameAndAction[0];
				
				// cachePath is concatenated directly, so it must end with a path separator for the
				// file to land inside that folder.
				String url = cdnUrl + imagePre + "." +  imageName;
				String ruta = cachePath + fileNameGenerator.generate(url);

				Log.d("UpdateCacheService","Url: " + url);
				Log.d("UpdateCacheService","Ruta: " + ruta);
				
				if(action.equals("0")){
					File file = new File(ruta);
					if(file.delete())Log.d("UpdateCacheService","File deleted: " + file.getAbsolutePath());
					else Log.d("UpdateCacheService","Unable to delete file: " + file.getAbsolutePath());
				}else if(action.equals("1")){					
					File file = new File(ruta);						
					if(!file.exists()){
						if(downloadImage(url, ruta))Log.d("UpdateCacheService","Image downloaded: " + url);
					}
				}else if(action.equals("2")){
					File file = new File(ruta);						
					if(file.delete())Log.d("UpdateCacheService","File deleted: " + file);
					else Log.d("UpdateCacheService","Unable to delete file: " + file);
					// The download runs whether or not the delete succeeded.
					if(downloadImage(url, ruta))Log.d("UpdateCacheService","Image downloaded: " + url);
				}
			}
		}
	}

	//copia directamente la llamada a downloadStatic
	private boolean downloadImage(String url, String ruta) {
		Log.d("UpdateCacheService","Downloading :" + url + " , " + ruta);
		// Tries each extension in turn and stops at the first call that returns true; false means
		// all three calls failed.
		return DownloadStatic.downloadImg(url, ruta, ".png") ||
				DownloadStatic.downloadImg(url, ruta, ".jpg") ||
				DownloadStatic.downloadImg(url, ruta, ".gif");
	}
}
