/*
 * Shares a subject, text and stream URI through an ACTION_SEND intent of type text/plain. It sends
 * the intent straight to a Twitter activity when one resolves, and otherwise offers the system
 * chooser.
 */
package com.fennenex.lib.social;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class SocialHelper {
	
	public static boolean shareOnTwitter(Context context,String extraSubject, String extraText,String extraStream, String chooserTitle){
		final String SHARE_ACTION = Intent.ACTION_SEND;
		try{
			//compartir en redes sociales
			Intent shareIntent = new Intent(SHARE_ACTION);
			//complementos
			if(!extraSubject.isEmpty())
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, extraSubject);
			// Each extra is added only when its string is non-empty.
			if(!extraText.isEmpty())
				shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
			if(!extraStream.isEmpty())
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(extraStream));
			shareIntent.setType("text/plain");
			
			boolean checkTwitter=false;
			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			for(ResolveInfo info : activities){
				// The first resolved activity whose class name contains lowercase twitter is
				// targeted directly; the match is case-sensitive.
				if(info.activityInfo.name.contains("twitter")){
					shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					checkTwitter=true;
					break;
				}
			}
			// When no such activity resolves, the user picks a target from a chooser titled
			// chooserTitle.
			if(!checkTwitter)
				shareIntent = Intent.createChooser(shareIntent, chooserTitle);
			
			context.startActivity(shareIntent);
			return true;
		}catch(ActivityNotFoundException e){
			// Returns false and shows a toast only when startActivity finds no activity to handle
			// the intent.
			Toast.makeText(context,"You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

}
