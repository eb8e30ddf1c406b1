/*
 * Copies the bytes at a URL into a local file in 2048-byte chunks, returning false if opening or
 * reading fails. When the URL does not already end in .png, .jpg or .gif, the given extension is
 * appended to both the URL and the destination path.
 */
package com.fennenex.lib.imagedownloader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadStatic {
	public static boolean downloadImg( String url, String destination, String ext ) {
		InputStream in = null;
		OutputStream out = null;
		
		boolean correct = true;
		
		boolean addExt = false;
		if(!isExt( url )){
			addExt = true;
		}
		
		try {
			in =  new URL(url+(addExt?ext:"")).openStream();
			out = new FileOutputStream(destination+(addExt?ext:""));
			try {
				int n = 0;
				byte buf[] = new byte[2048];
				
				while ( (n = in.read(buf, 0, buf.length) ) >= 0)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			correct = false;
		} catch (IOException e) {
			e.printStackTrace();
			correct = false;
		} finally {
			if( in != null )
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return correct;
	}
	private static boolean isExt(String ext ){
		
		// Only the exact lowercase suffix counts, so a URL ending in .PNG still gets the extension
		// appended.
		if( ext.endsWith(".png") || ext.endsWith(".jpg") || ext.endsWith(".gif") )
			return true;
		return false;
	}
	
}
