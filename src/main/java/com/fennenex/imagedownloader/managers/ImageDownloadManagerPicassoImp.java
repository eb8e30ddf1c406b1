/*
 * Implements the image-loading contract with Picasso. loadImage builds one request from
 * ImageOptions and shows it in a view, and loadDrawable decodes a URL into a Drawable through a
 * Target. downloadImages fetches a list of URLs one after another. In loadImage and loadDrawable,
 * onDownloadEnd always follows onSuccess or onFail. Targets stay in drawableTargets from the
 * loadDrawable call until their own bitmap callback removes them, and initialize does nothing, so
 * no setup call is needed.
 */
package com.fennenex.imagedownloader.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennenex.imagedownloader.ImageOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageDownloadManagerPicassoImp implements ImageDownloadManager {

    /**
     * Picasso keeps only a weak reference to a Target, so this field holds it until the load ends;
     * each loadDrawable call replaces it with the newest target, and drawableTargets holds every
     * pending target until its own load ends.
     */
    Target drawableTarget;

    /**
     * Strong references for every Target still waiting on Picasso, so concurrent loadDrawable
     * calls keep all their targets alive, not only the newest one.
     */
    private final Set<Target> drawableTargets = new HashSet<>();

    /**
     * Builds the Target and also stores it in drawableTarget before returning it. On success it
     * wraps the bitmap with the context's resources so the Drawable gets the right density.
     */
    private Target getTarget(final Context ctx, final ImageDownloadListener callback) {
        return drawableTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removing itself first releases the strong reference once the load is over; a
                // target left in the set would be held for the life of this manager.
                drawableTargets.remove(this);
                Drawable drawable = new BitmapDrawable(ctx.getResources(), bitmap);
                callback.onSuccess(drawable);
                callback.onDownloadEnd();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                drawableTargets.remove(this);
                callback.onFail();
                callback.onDownloadEnd();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
    }

    public ImageDownloadManagerPicassoImp() {
    }

    @Override
    public void initialize(Context context) {

    }
    

    @Override
    public void loadResource(ImageView imageView, int resourceID) {
        Picasso.with(imageView.getContext())
                .load(resourceID)
                .into(imageView);
    }

    @Override
    public void loadImage(ImageView imageView, String url, final ImageDownloadListener callback, ImageOptions imageOptions) {

        // A null view is recorded to Crashlytics as a Throwable with its stack filled, and the
        // method returns without loading or calling the callback.
        if(imageView == null){
            Throwable t = new Throwable("Cargando imagen para una vista que ya no existe");
            t.fillInStackTrace();
            FirebaseCrashlytics.getInstance().recordException(t);
            return;
        }

        RequestCreator requestCreator = Picasso.with(imageView.getContext())
                .load(url);

        // A non-null size makes Picasso decode the image to getSize().x wide by getSize().y high,
        // for example a Point of 200 by 100 gives a 200x100 bitmap.
        if(imageOptions.getSize() != null) {
            requestCreator.resize(imageOptions.getSize().x, imageOptions.getSize().y);
        }

        if(!imageOptions.isCacheOnMemory())
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);

        // Turning off disk caching maps to NetworkPolicy.NO_STORE, so the response is not written
        // to the disk cache.
        if(!imageOptions.isCacheOnDisk())
            requestCreator.networkPolicy(NetworkPolicy.NO_STORE);

        // A value of -1 means no placeholder or error drawable was given, so the builder call is
        // skipped.
        if(imageOptions.getResPlaceholder() != -1)
            requestCreator.placeholder(imageOptions.getResPlaceholder());

        if(imageOptions.getResFail() != -1)
            requestCreator.error(imageOptions.getResFail());

        if(!imageOptions.isFadeAnimated())
            requestCreator.noFade();

        if(imageOptions.isFitAndCenterCrop())
            requestCreator.fit().centerCrop();

        // With a null callback the request goes straight into the view and nothing is reported
        // back.
        if(callback!=null) {
            requestCreator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                    callback.onDownloadEnd();
                }

                @Override
                public void onError() {
                    callback.onFail();
                    callback.onDownloadEnd();
                }
            });
        }else {
            requestCreator.into(imageView);
        }
    }

    @Override
    public void downloadImages(final Context ctx, final List<String> imagenes, final Runnable callbackFailComplete) {
        // Takes the first URL off the list and starts fetching it; the next fetch starts only from
        // that fetch's callback, so URLs load one at a time in list order.
        if (imagenes.size() > 0) {
            String uri = imagenes.get(0);
            // The caller's list is consumed: after three URLs it is empty, and
            // callbackFailComplete has run three times, once per URL whether it loaded or failed.
            imagenes.remove(0);

            // fetch warms Picasso's cache without a view, and NO_CACHE keeps these prefetched
            // bitmaps out of memory.
            Picasso.with(ctx)
                    .load(uri)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fetch(new Callback() {
                        @Override
                        public void onSuccess() {
                            callbackFailComplete.run();
                                downloadImages(ctx, imagenes, callbackFailComplete);
                        }

                        @Override
                        public void onError() {
                            callbackFailComplete.run();
                            downloadImages(ctx, imagenes, callbackFailComplete);
                        }
                    });
        }
    }

    @Override
    public void loadDrawable(Context context, String url, ImageDownloadListener callback) {
        // getTarget also overwrites drawableTarget; adding to the set keeps this target reachable
        // until it removes itself.
        Target target = getTarget(context, callback);
        drawableTargets.add(target);
        Picasso.with(context)
                .load(url)
                .into(target);
    }
}
