/*
 * ImageView that downloads a numbered series of PNG frames, built as uri plus index plus ".png",
 * one at a time through ImageDownloader. Each success callback appends its frame to a looping
 * AnimationDrawable and then requests the next index, so frames are added in index order. Once the
 * last frame arrives, the animation is set as the image and started. An OutOfMemoryError raised
 * while starting a download is logged to Crashlytics and clears the animation.
 */
package com.fennenex.core.game;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.managers.ImageDownloadManager;
import com.fennenex.tools.Functions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GameFilmHeader extends ImageView
{
    /**
     * The last frame index is inclusive, so a chain started at index 0 loads 44 frames shown for
     * 100 ms each, a 4.4-second loop.
     */
    final int LAST_FRAME = 43;
    final int FRAME_TIME = 100;

    AnimationDrawable headerSignAnimation;

    private static final String LOG_TAG = GameFilmHeader.class.getSimpleName();

    public GameFilmHeader(Context context)
    {
        super(context);
        // Each constructor starts with an empty animation that loadFrame appends to.
        headerSignAnimation = new AnimationDrawable();
    }

    public GameFilmHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        headerSignAnimation = new AnimationDrawable();
    }

    public GameFilmHeader(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        headerSignAnimation = new AnimationDrawable();
    }

    // Frames are downloaded one after another; the animation starts once the last one has arrived
    public void loadFrame(final String uri, final int index)
    {
        Functions.myLog("DEVTAG", "Descargando imagen " + uri + String.valueOf(index) + ".png");

        try {
            ImageDownloader.getInstance().getImageDownloaderManager().loadDrawable(getContext(), uri + String.valueOf(index) + ".png", new ImageDownloadManager.ImageDownloadListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Functions.myLog("DEVTAG", "Frame " + String.valueOf(index) + " descargado");
                    headerSignAnimation.addFrame(drawable, FRAME_TIME);

                    // Only onSuccess continues the chain, so a frame that never arrives means the
                    // animation is never started; a start index of 43 or higher plays after a
                    // single frame.
                    if (index < LAST_FRAME) {
                        Functions.myLog("DEVTAG", "Llamando a función para frame " + String.valueOf(index + 1));
                        loadFrame(uri, (index + 1));
                    } else {
                        Functions.myLog("DEVTAG", "--DESCARGA TERMINADA-- Último frame: " + String.valueOf(index));
                        // Looping rather than one-shot keeps the header cycling through its frames
                        // indefinitely.
                        headerSignAnimation.setOneShot(false);
                        setImageDrawable(headerSignAnimation);
                        headerSignAnimation.start();
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().log(String.format("E/TAG: %s, %s", LOG_TAG, e.getMessage()));
            headerSignAnimation = null;
        }
    }
}
