/*
 * Tracks which of three account kinds, email, Facebook and FTB, a user has linked, keeping each id
 * and validation flag in arrays indexed by the EMAIL, FB and FTB constants, so index 0 is unused.
 * The constructor fills them once from a server JSON object through setIds. The login checks,
 * avatar URLs and getters read them afterwards. The connect methods only hand callbacks and
 * conversion data to the connector classes.
 */
package com.fennenex.data;

import android.content.Context;
import android.widget.ImageView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.connect.ConnectWithEmail;
import com.fennenex.core.connect.ConnectWithFTB;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageOptions;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class UserAccounts{
	public static final int EMAIL = 1;
	public static final int FB = 2;
	public static final int FTB = 3;
	private final String urlBaseFB = "https://graph.facebook.com/";
	private final String[] ids = {"", "", "", ""};
	private final String[] namesUserFB = {"", ""};
	private final boolean[] validado = {false, false, false, false};

	public UserAccounts(JSONObject initData) {
		// With null input the arrays keep their defaults, so every login check is false and
		// isLoggedAsAnonymous returns true.
		if(initData == null)
			return;
		
		setIds(initData);
		
		if(isLoggedWith(FB))
			getUserNameFromFBApi();		
	}

	public void setIds(JSONObject json){
		ids[EMAIL] = Data.getInstance(json).getJSONObject(String.valueOf(EMAIL)).getString("email").toString();
		// Only the string "1" counts as validated.
		validado[EMAIL] = Data.getInstance(json).getJSONObject(String.valueOf(EMAIL)).getString("validado").toString().equals("1");
		ids[FB] = Data.getInstance(json).getJSONObject(String.valueOf(FB)).getString("id_fb").toString();
		// A Facebook link is validated by having a real id, neither "0" nor empty; otherwise the
		// flag keeps its earlier value.
		if(!ids[FB].equals("0") && !ids[FB].isEmpty()) {
			validado[FB] = true;
		}
		ids[FTB] = Data.getInstance(json).getJSONObject(String.valueOf(FTB)).getString("id_ftb").toString();
		// isLoggedWith(FTB) reads the id rather than this flag.
		validado[FTB] = Data.getInstance(json).getJSONObject(String.valueOf(FTB)).getString("validado").toString().equals("1");
	}
	
	public String getFTBId(){
		return ids[FTB];
	}
	
	public String getFBId(){
		return ids[FB];
	}
	
	public boolean isLoggedWith (int type){
		switch (type){
			case EMAIL:
				return validado[EMAIL];
			case FB:
				return validado[FB];
			case FTB:
				// An FTB account counts as logged in whenever its id is neither "0" nor empty
				return !ids[FTB].equals("0") && !ids[FTB].isEmpty();
		}
		// Other types index validado directly; index 0 is never written, so type 0 gives false.
		return validado[type];
	}

	public boolean isLoggedAsAnonymous() {
		// The FTB check rejects both "0" and an empty FTB id, so neither counts as logged in.
		return !isLoggedWith(FB) && !isLoggedWith(FTB);
	}
	
	public String getUserFBName(){
		return namesUserFB[0] + " " + namesUserFB[1];
	}	
	
	public void setSmallAvatarFBIntoImageView(ImageView imageView, Context context){
		// Graph API picture URL for the stored Facebook id; redirect=true makes the request lead
		// to the image itself.
		String imageUrl = urlBaseFB+ids[FB]+"/picture?type=square&redirect=true";
		ImageDownloader.getInstance().setImageCache(imageUrl, imageView);
	}
	
	public void setResizableAvatarFBIntoImageView(ImageView imageView, Context context){
		final ImageOptions options = new ImageOptions()
				.setCacheOnDisk(true)
				.setCacheOnMemory(true);
		// Sized to the view's current pixel size, which is 0 by 0 before the view has been laid
		// out.
		String imageUrl = urlBaseFB+ids[FB]+"/picture?redirect=true&height="+imageView.getHeight()+"&width="+imageView.getWidth();
		ImageDownloader.getInstance().setImageCache(imageUrl, imageView, options);
	}	
	
	public String getUserEmail(){
		return ids[EMAIL];
	}
		
	
	public void connectWithFTB (CommonActivity context, Runnable onSuccess, Runnable onFailed, String conversionData){
		ConnectWithFTB c = new ConnectWithFTB (context, onSuccess, onFailed);
		c.setConversionData(conversionData);
	}
	
	public void connectWithEmail (CommonFragment fragment, String email, Runnable onSuccess, Runnable onFailed){
		new ConnectWithEmail (fragment, email, onSuccess, onFailed);
	}
	
	public void connectWithFacebook (CommonActivity context, Runnable onSuccess, Runnable onFailed, String conversionData){
		// Conversion data goes onto the shared connector before connect is called.
		ConnectWithFacebook.getInstance().setConversionData(conversionData);
		ConnectWithFacebook.getInstance().connect(onSuccess, onFailed);
	}
	
	private void getUserNameFromFBApi(){
	}

}
