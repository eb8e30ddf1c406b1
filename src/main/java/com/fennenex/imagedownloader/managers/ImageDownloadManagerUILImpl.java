/*
 * Implements the image-loading contract with Universal Image Loader. initialize configures the
 * shared ImageLoader singleton that every other method calls through, so it has to run first.
 * loadImage and loadResource show images in a view, loadDrawable decodes a URL into a Drawable
 * without a view, and downloadImages prefetches a list one URL at a time. Here callbacks are
 * reported per outcome: success and failure do not both end with onDownloadEnd, and a null
 * callback is skipped.
 */
package com.fennenex.imagedownloader.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fennenex.data.Config;
import com.fennenex.imagedownloader.ImageOptions;
import com.fennenex.lib.utils.Md5FtbFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

public class ImageDownloadManagerUILImpl implements ImageDownloadManager {

    public ImageDownloadManagerUILImpl() {

    }

    @Override
    public void initialize(Context context) {
        DisplayImageOptions defaultOptions = obtainDefaultImageOptions();
        File cacheDir = Config.setCacheDir(context);
        // Sets up the loader: up to 20 loading threads at priority 1, a weak-reference memory
        // cache, and a size-unlimited disk cache in the directory from Config.setCacheDir.
        // Md5FtbFileNameGenerator names the files, and the defaults come from
        // obtainDefaultImageOptions.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(20)
                .threadPriority(1)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FtbFileNameGenerator()))
                .diskCacheFileNameGenerator(new Md5FtbFileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }


    /**
     * Defaults cache each image in memory and on disk and decode it subsampled by a power of two,
     * so a 1000-pixel image shown in a 300-pixel view is decoded at 500 pixels.
     */
    private DisplayImageOptions obtainDefaultImageOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
    }

    @Override
    public void loadResource(ImageView imageView, int resourceID) {
        String drawableUri = "drawable://" + String.valueOf(resourceID);
        ImageLoader.getInstance().displayImage(drawableUri, imageView);
    }

    /**
     * ImageOptions is not read here, so the loader's default options apply. Success calls only
     * onDownloadEnd and failure calls only onFail.
     */
    @Override
    public void loadImage(final ImageView imageView, final String url, final ImageDownloadListener callback, ImageOptions imageOptions) {
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(callback!=null)callback.onDownloadEnd();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if(callback!=null)callback.onFail();
            }
        });
    }

    @Override
    public void loadDrawable(final Context context, final String url, final ImageDownloadListener callback) {
        // Loads the bitmap without a view. On success it wraps the bitmap as a BitmapDrawable
        // using the given context's resources and passes it to onSuccess. Failure calls onFail,
        // and onDownloadEnd is never called.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if(callback!=null)callback.onFail();
            }

            @Override
            public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, imageView, loadedImage);
                if(callback!=null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                    callback.onSuccess(drawable);
                }
            }

        });
    }

    @Override
    public void downloadImages(final Context ctx, final List<String> imagenes, final Runnable callbackFailComplete) {
        // Comprueba que existen imagenes
        if (imagenes == null || imagenes.size() == 0)
            return;

        // The first URL is removed from the caller's list before loading, so each callback sees
        // only the URLs still left, and recursion stops when the list is empty.
        String uri = imagenes.get(0);
        imagenes.remove(0);

        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The runnable runs once per URL, on success or failure, and only when it is
                // non-null.
                if(callbackFailComplete!=null) callbackFailComplete.run();
                // Si no hay imagenes finaliza la peticion, si hay mas las descarga recursivamente.
                downloadImages(ctx, imagenes, callbackFailComplete);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if(callbackFailComplete!=null)callbackFailComplete.run();

                // Si no hay imagenes finaliza la peticion, si hay mas las intenta descargar de forma recursiva.
                downloadImages(ctx, imagenes, callbackFailComplete);
            }
        });
    }
}
