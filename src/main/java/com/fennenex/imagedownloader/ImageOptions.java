package com.fennenex.imagedownloader;

import android.graphics.Point;

/**
 * Chainable settings for an image load. The defaults are memory cache on, disk cache off, fade on,
 * no size, and tag "default".
 */
public class ImageOptions {

	private boolean cacheOnDisk = false;
	private boolean cacheOnMemory = true;
	/**
	 * -1 is the unset default for both the placeholder and fail resources. Callers pass a real
	 * resource id to replace it.
	 */
	private int resPlaceholder = -1;
	private int resFail = -1;
	private boolean fadeAnimated = true;
	private Object tag = "default";
	/**
	 * Stays null until setSize is called.
	 */
	private Point size = null;
	private boolean fitAndCenterCrop = false;

	public Point getSize() {
		return size;
	}

	public ImageOptions setSize(Point size) {
		this.size = size;
		return this;
	}

	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	/**
	 * Si tiene valor 'true' la imagen se guarda en la caché de disco. Por defecto 'false'.
     */
	public ImageOptions setCacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
		return this;
	}

	public boolean isCacheOnMemory() {
		return cacheOnMemory;
	}

	/**
	 * Si tiene valor 'true' la imagen se guarda en la caché de memoria. Por defecto 'true'.
     */
	public ImageOptions setCacheOnMemory(boolean cacheOnMemory) {
		this.cacheOnMemory = cacheOnMemory;
		return this;
	}

	public int getResPlaceholder() {
		return resPlaceholder;
	}

	/**
	 * Imagen que se muestra mientras se está descargando la imagen real.
     */
	public ImageOptions setResPlaceholder(int resPlaceholder) {
		this.resPlaceholder = resPlaceholder;
		return this;
	}

	public int getResFail() {
		return resFail;
	}

	/**
	 * Imagen que se muestra si no existe la imagen real.
     */
	public ImageOptions setResFail(int resFail) {
		this.resFail = resFail;
		return this;
	}

	public Object getTag() {
		return tag;
	}

	public ImageOptions setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	public boolean isFadeAnimated() {
		return fadeAnimated;
	}

	public ImageOptions setFadeAnimated(boolean fadeAnimated) {
		this.fadeAnimated = fadeAnimated;
		return this;
	}

	public boolean isFitAndCenterCrop() {
		return fitAndCenterCrop;
	}

	/**
	 * Unlike the other setters, this returns void, so it cannot be chained.
	 */
	public void setFitAndCenterCrop(boolean fitAndCenterCrop) {
		this.fitAndCenterCrop = fitAndCenterCrop;
	}
}
