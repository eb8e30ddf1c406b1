/*
 * Holds one shared string constant naming a download service class by its fully qualified name.
 */
package com.fennenex.data;

public class ServicesNames 
{
	public static final String DOWNLOAD_SERVICE = "com.fennenex.imagedownloader.DownloadService";
}
