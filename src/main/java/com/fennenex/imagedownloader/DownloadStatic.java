/*
 * Copies an image from a URL to a local file in 2 KB chunks and reports success as a boolean
 * instead of throwing.
 */
package com.fennenex.imagedownloader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadStatic
{
	public static boolean downloadImg(String srcUrl, String to, String ext) {
        boolean downloadSuccessful = false;

        InputStream is = null;
        try {
            // The extension is added only when srcUrl does not already end in .png, .jpg or .gif.
            // The same test is applied to the file name, so for "a/b" with ".png" the file is to +
            // ".png".
            URL url = new URL(srcUrl + (isExt(srcUrl) ? "" : ext));
            is = url.openStream();

            OutputStream os = new FileOutputStream(to + (isExt(srcUrl) ? "" : ext));
            try {
                byte[] buffer = new byte[2048];
                int length = 0;
                // read returns -1 at end of stream. A zero-length read still loops.
                while ((length = is.read(buffer, 0, buffer.length)) >= 0)
                    os.write(buffer, 0, length);
            } finally {
                os.close();
            }
            // This is reached only if the whole copy finished. Any MalformedURLException or
            // IOException prints a stack trace and leaves the result false.
            downloadSuccessful = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed even when the copy failed partway, and a failed close is
            // only logged.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return downloadSuccessful;
	}

	private static boolean isExt(String url)
	{
		return url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif");
	}
	
}
