/*
 * Routes messages on this handler's looper to the media view: code 1 runs a visibility check, and
 * code 3, whose obj must be a View, calls onViewVisible only when the media view reports that View
 * visible; any other code, or a null or non-View obj, is ignored.
 */
package com.mintegral.msdk.nativex.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The type Media view handler.
 */
final class MediaViewHandler extends Handler {
    /**
     * The Media view.
     */
    final MTGMediaView mediaView;

    /**
     * Instantiates a new Media view handler.
     *
     * @param controller the controller
     */
    MediaViewHandler(MTGMediaView controller) {
        this.mediaView = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        // Exceptions from the media view are printed and swallowed, so a failing check never
        // escapes into the looper.
        try {
            if (message == null) {
                return;
            }

            if (message.what == 1) {

                mediaView.checkVisibility();
            } else {

                if (message.what == 3) {

                    Object view = message.obj;

                    if (view != null && view instanceof View) {

                        if (mediaView.isViewVisible((View) view)) {
                            mediaView.onViewVisible();
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
