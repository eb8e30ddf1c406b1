/*
 * Drives a MediaPlayer that draws into the view's SurfaceTexture: setDataSource creates the
 * player, the surface is attached once the texture is available, and play prepares asynchronously
 * and starts on prepare. Completion, errors and failed loads all go through end, which reports
 * once per data source; a report made before a listener is set is held and delivered by
 * setListener.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video on a TextureView, scaled to fill the view (CENTER_CROP). The listener hears when the
 * video is prepared and when it ends; a video that cannot be loaded or played also ends, so the
 * caller always goes on.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public enum ScaleType {
		CENTER_CROP
	}

	public interface MediaPlayerListener {
		void onVideoPrepared();

		void onVideoEnd();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private Surface surface;
	private MediaPlayerListener listener;
	private ScaleType scaleType = ScaleType.CENTER_CROP;
	private boolean failed;
	private boolean ended;
	private boolean endPending;

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setListener(MediaPlayerListener listener) {
		this.listener = listener;
		if (endPending) {
			endPending = false;
			// An end that happened before any listener was set is reported here.
			listener.onVideoEnd();
		}
	}

	public void setDataSource(Context context, Uri uri) {
		release();
		failed = false;
		ended = false;
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(context, uri);
		} catch (Exception e) {
			// No listeners or surface are attached; play then reports the end.
			failed = true;
			return;
		}
		mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> updateTransform(width, height));
		mediaPlayer.setOnCompletionListener(mp -> end());
		mediaPlayer.setOnErrorListener((mp, what, extra) -> {
			end();
			// Returning true marks the error handled, so the player does not also call the
			// completion listener.
			return true;
		});
		if (isAvailable()) attachSurface(getSurfaceTexture());
	}

	public void play() {
		if (failed || mediaPlayer == null) {
			// Delivered after the caller has set its listener.
			handler.post(this::end);
			return;
		}
		mediaPlayer.setOnPreparedListener(mp -> {
			if (listener != null) listener.onVideoPrepared();
			mp.start();
		});
		try {
			// Throws if the player is in the wrong state; that also ends the video.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			handler.post(this::end);
		}
	}

	private void end() {
		if (ended) return;
		ended = true;
		if (listener != null) listener.onVideoEnd();
		else endPending = true;
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void attachSurface(SurfaceTexture texture) {
		// A surface from an earlier texture is released before the new one goes to the player.
		if (surface != null) surface.release();
		surface = new Surface(texture);
		mediaPlayer.setSurface(surface);
	}

	private void updateTransform(int videoWidth, int videoHeight) {
		if (scaleType != ScaleType.CENTER_CROP || videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0)
			return;
		float viewWidth = getWidth(), viewHeight = getHeight();
		// The texture is stretched to the view; scale back so the larger ratio fills and the rest is cut.
		float scale = Math.max(viewWidth / videoWidth, viewHeight / videoHeight);
		Matrix matrix = new Matrix();
		matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2);
		setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (mediaPlayer != null && !failed) attachSurface(surface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		// Returning true lets the view release the texture, after the player's surface is
		// released.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the player with the view; playing again needs a new setDataSource.
		release();
	}
}
