/*
 * Declares an image-loading contract: show a resource or URL in an ImageView, turn a URL into a
 * Drawable, or prefetch a URL list. Results arrive through ImageDownloadListener, whose four
 * methods default to doing nothing, so subclasses override only what they need.
 */
package com.fennenex.imagedownloader.managers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennenex.imagedownloader.ImageOptions;

import java.util.List;

public interface ImageDownloadManager{
    void initialize(Context context);
    void loadResource(ImageView imageView, int resourceID);
    void loadImage(ImageView imageView, String url, ImageDownloadListener callback, ImageOptions imageOptions);
    void loadDrawable(Context context, String url, ImageDownloadListener callback);
    void downloadImages(Context ctx, List<String> imagenes, Runnable callbackFailComplete);

    abstract class ImageDownloadListener{
        public void onSuccess(){}
        public void onSuccess(Drawable drawable){}
        public void onFail(){}
        public void onDownloadEnd(){}
    }
}
