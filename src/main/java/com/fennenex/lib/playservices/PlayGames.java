/*
 * Wraps a GameHelper in a single shared instance to sign in to Play Games, show leaderboards and
 * achievements, submit scores and update achievements. onCreate must run first, because it stores
 * the login callback and builds the helper only when Play Services is available. Most later
 * methods return early without a helper or a sign-in. The helper reports back through
 * onSignInFailed and onSignInSucceeded, which set connect-on-start and forward the result to the
 * callback.
 */
package com.fennenex.lib.playservices;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

public class PlayGames implements GameHelper.GameHelperListener
{
	/**
	 * Request code for the leaderboard and achievement screens, which onActivityResult matches to
	 * catch a sign-out made there.
	 */
	private static final int RC_INTENT = 6795;
	
	private boolean isDebug = false;
	private boolean isConnectionOnStart = true;
	private boolean isUserSignIn = false;
	
	private static PlayGames INSTANCE;
	private GameHelper helper;
	private PlayGamesLoginCallback loginCallback;
	
	private PlayGames(){}
	
	public static PlayGames getInstance()
	{
		if(INSTANCE == null)
			INSTANCE = new PlayGames();
		return INSTANCE;
	}
	
	public void onCreate( Activity activity, PlayGamesLoginCallback playGamesLoginCallback )
	{
		loginCallback = playGamesLoginCallback;
		
		if(!isSupported(activity)) return;
				
		createHelper(activity);
	}
	
	public boolean isSupported(Activity activity){
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}
	public void onStart(Activity activity)
	{
		if(helper == null) return;
		
		helper.onStart(activity);
	}
	public void onStop()
	{
		if(helper == null) return;
		
		helper.onStop();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(helper != null){
			helper.onActivityResult(requestCode, resultCode, data);
		}
		
		// Every result goes to the helper first. A sign-out chosen on a screen opened with
		// RC_INTENT then becomes a disconnect and a logged-out notification.
		if(requestCode == RC_INTENT && resultCode == GamesActivityResultCodes.RESULT_SIGN_OUT)
		{
			helper.disconnect();
			notifyOnLoggedOut();
		}
	}
	public void login()
	{
		if(helper == null){
			notifyOnSignInFailed();
			return;
		}
		
		// Marks the next success as user-started, and an already signed-in helper reports it at
		// once.
		synchronized (this)
		{
			isUserSignIn = true;
		}
		
		if(helper.isSignedIn()) notifyOnSignInSucceeded();
		else
		{
			helper.setListener(this);
			helper.beginUserInitiatedSignIn();
		}
	}
	public void showLeaderboards( Activity activity )
	{
		if(!isSignedIn()) return;
		
		activity.startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent(helper.getApiClient()), RC_INTENT);
	}
	public void showAchievements( Activity activity )
	{
		if(!isSignedIn()) return;
		
		activity.startActivityForResult( Games.Achievements.getAchievementsIntent(helper.getApiClient()), RC_INTENT);
	}
	public void submitLeaderboardScore( int score, String leaderboardId )
	{
		// A null or empty id, or being signed out, makes the call a silent no-op.
		if( leaderboardId == null || !(leaderboardId.length() > 0) || !isSignedIn() ) return;
		
		Games.Leaderboards.submitScore(helper.getApiClient(), leaderboardId, score);
	}
	public void unlockAchievement( String achidveId )
	{
		if(achidveId == null || !(achidveId.length() > 0) || !isSignedIn()) return;
		
		Games.Achievements.unlock( helper.getApiClient(), achidveId );
	}
	public void incrementAchievement( int steps, String achidveId )
	{
		if(achidveId == null || !(achidveId.length() > 0) || !isSignedIn()) return;
		
		Games.Achievements.increment( helper.getApiClient(), achidveId, steps );
	}
	public void setAchievementSteps( int steps, String achidveId )
	{
		if(achidveId == null || !(achidveId.length() > 0) || !isSignedIn()) return;
		
		Games.Achievements.setSteps( helper.getApiClient(), achidveId, steps );
	}
	public boolean isSignedIn()
	{
		if(helper == null) return false;
		
		return helper.isSignedIn();
	}
	private void notifyOnSignInFailed()
	{
		if(loginCallback == null) return;
		loginCallback.onSignInFailed(); 
	}
	
	public void logout()
	{
		if(!isSignedIn()) return;
		
		helper.setConnectOnStart(false);
		helper.signOut();
		notifyOnLoggedOut();
	}
	private void notifyOnLoggedOut()
	{
		if(loginCallback == null) return;
		loginCallback.onLoggedOut();
	}
	private void createHelper( Activity activity )
	{
		helper = new GameHelper( activity, GameHelper.CLIENT_GAMES);
		helper.enableDebugLog(isDebug);
		helper.setConnectOnStart( isConnectionOnStart );
		helper.setup(this);
	}
	@Override
	public void onSignInFailed()
	{
		
		synchronized (this)
		{
			// Clearing the flag means a later automatic success is not reported as user-started.
			isUserSignIn = false;
		}
		
		helper.setConnectOnStart( false );
		notifyOnSignInFailed();
	}
	@Override
	public void onSignInSucceeded()
	{
		helper.setConnectOnStart( true );
		notifyOnSignInSucceeded();
	}
	private void notifyOnSignInSucceeded()
	{
		if(loginCallback == null) return;
		
		// The flag is read and reset in one synchronized step, so each login call yields at most
		// one onUserSignInSucceeded.
		boolean isUserSignIn = false;
		synchronized (this)
		{
			isUserSignIn = PlayGames.this.isUserSignIn;
			PlayGames.this.isUserSignIn = false;
		}
		
		if(isUserSignIn) loginCallback.onUserSignInSucceeded();
		else loginCallback.onSignInSucceeded();
	}

	public interface PlayGamesLoginCallback
	{
		public void onSignInFailed();
		public void onSignInSucceeded();
		public void onUserSignInSucceeded();
		public void onLoggedOut();
	}	
}
