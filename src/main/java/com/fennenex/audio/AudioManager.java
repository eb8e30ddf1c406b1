/*
 * Plays raw sound resources through MediaPlayer instances held by one shared, lazily created
 * instance, with each SoundType switched on or off by flags read from the default
 * SharedPreferences. Short sounds and non-persistent loops share one tracked list capped at five
 * players, while persistent loops go to a second list with no cap. loadSettings must run before
 * any play call, because play reads each type's flag from the map it fills. Callers stop or free
 * the players through stopAll, releaseAll and the two release methods.
 */
package com.fennenex.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.fennenex.core.MainActivity;
import com.fennenex.data.Usuario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioManager {

    private static AudioManager instance;

    public static AudioManager getInstance() {
        if(instance == null)
            instance = new AudioManager();

        return instance;
    }

    private final String SOUND_PREFS = "sounds";
    private final String MUSIC_PREFS = "_music_";
    private final String EFFECT_PREFS = "_effect_";
    private final String GAME_PREFS = "_game_";
    private final String NOTIF_PREFS = "_tasks_";

    //Limite de sonidos no persistentes sonando a la vez
    private final int MAX_SIMULTANEOUS_SOUNDS = 5;

    /**
     * Holds started non-persistent players. Short sounds remove themselves when they complete,
     * loops stay until releaseNotPersistent, and the size of this list is what the five-player cap
     * counts.
     */
    private List<MediaPlayer> unreleasedSounds;
    private List<MediaPlayer> unreleasedPersistentSounds;
    private HashMap<SoundType, Boolean> ActivedSounds;

    protected AudioManager(){
        unreleasedSounds = new ArrayList<MediaPlayer>();
        unreleasedPersistentSounds = new ArrayList<MediaPlayer>();
        ActivedSounds = new HashMap<AudioManager.SoundType, Boolean>();
    }

    public void playSound(Context context, int soundId, SoundType soundType){
        // Any app state other than 0 drops the request before a player is created.
        if(MainActivity.getStateApp() != 0) return;
        try {
            MediaPlayer mp = MediaPlayer.create(context, soundId);
            play(mp, false, soundType);
        }catch (Resources.NotFoundException e) { e.printStackTrace(); }
    }

    public void playLoop(Context context, int soundId, boolean persistent, SoundType soundType){
        if(MainActivity.getStateApp() != 0) return;
        MediaPlayer mp = MediaPlayer.create(context, soundId);
        mp.setLooping(true);

        // Persistent loops skip the cap and are kept in their own list, so releaseNotPersistent
        // leaves them running.
        if(!persistent)
            play(mp, true, soundType);
        else
            playPersistent(mp, soundType);
    }

    public void playSound(final Context ctx, final int rawid, int delay, final SoundType soundType){
        // new Handler() binds to the calling thread's Looper, so this overload must be called from
        // a thread that has one. The delay is in milliseconds, and the app-state and on/off checks
        // happen only when the runnable fires.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() { @Override public void run() {
            playSound(ctx, rawid, soundType);
        }}, delay);
    }

    private void play(MediaPlayer mp, boolean isLoop, SoundType stype){
        // A disabled type releases the freshly created player at once, so it is not left holding
        // resources.
        if(!ActivedSounds.get(stype)) { if(mp != null) mp.release(); return; }

        // Example: with five players already tracked, a sixth request is released without playing.
        // Once a short sound completes and removes itself, the next request plays.
        if(unreleasedSounds.size() < MAX_SIMULTANEOUS_SOUNDS){
            mp.start();

            if(!isLoop){
                // Loops never complete, so only one-shot players get the listener that untracks
                // and frees them.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override public void onCompletion(MediaPlayer m) {
                        if(unreleasedSounds.contains(m)) unreleasedSounds.remove(m);
                        m.release();
                    }
                });
            }
            unreleasedSounds.add(mp);
        } else if(mp != null) {
            mp.release();
        }
    }

    private void playPersistent(MediaPlayer mp, SoundType soundType){
        if(!ActivedSounds.get(soundType)) { mp.release(); return; }
        mp.start();
        unreleasedPersistentSounds.add(mp);
    }

    public void stopAll(){
        for(MediaPlayer mp : unreleasedSounds){
            // Players are stopped but stay tracked and unreleased, so releaseAll is still needed
            // to free them.
            mp.stop();
        }
        for(MediaPlayer mp : unreleasedPersistentSounds){
            mp.stop();
        }
    }

    public void releaseAll(){
        releasePersistent();
        releaseNotPersistent();
    }

    public void releaseNotPersistent(){
        for(MediaPlayer mp : unreleasedSounds) mp.release();
        unreleasedSounds.clear();
    }

    public void releasePersistent(){
        for(MediaPlayer mp : unreleasedPersistentSounds){
            mp.stop();
            mp.release();
        }
        unreleasedPersistentSounds.clear();
    }

    public void loadSettings(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        loadSetting(sharedPref, SoundType.Game);
        loadSetting(sharedPref, SoundType.Music);
        loadSetting(sharedPref, SoundType.Notifications);
        loadSetting(sharedPref, SoundType.Effects);
    }

    private void loadSetting(SharedPreferences sharedPref, SoundType soundType){
        // A missing key defaults to true, so every type is on until the user turns it off.
        ActivedSounds.put(soundType, sharedPref.getBoolean(getSharedPrefId(soundType), true));
    }

    /**
     * Keys are per user: for Music the key is "sounds_music_" followed by the current user id.
     */
    public String getSharedPrefId(SoundType stype){
        String prefId;
        switch (stype){
            default: prefId = SOUND_PREFS; break;
            case Game: prefId = SOUND_PREFS + GAME_PREFS; break;
            case Music: prefId = SOUND_PREFS + MUSIC_PREFS; break;
            case Notifications: prefId = SOUND_PREFS + NOTIF_PREFS; break;
            case Effects: prefId = SOUND_PREFS + EFFECT_PREFS; break;
        }

        return  prefId + Usuario.getInstance().getUserId();
    }

    public enum SoundType{
        Game,
        Music,
        Effects,
        Notifications,
    }
}
