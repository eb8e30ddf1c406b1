/*
 * Performs HTTP requests and hands back response bodies as byte arrays or streams. The doConnect
 * overloads all lead into the four-argument version, which posts form data or makes a plain
 * request and retries by recursing with a higher attempt counter. It also gunzips the body when
 * the body is gzip data. sendFile posts a file with extra headers through Apache HttpClient.
 * OpenHttpConnection returns a live stream for a successful GET, and readUncompressAll reads a
 * body of known length into a fixed buffer. Most failures are swallowed and show up as a null or
 * partial result instead of an exception.
 */
package com.fennenex.connect;

import com.fennenex.compat.Compatibility;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {
    private final static String TAG = "#NETUTILS#";
    /**
     * The short overloads count attempts from 1, so with this limit of 3 a call makes at most two
     * requests (intentos 1, then 2). The call with intentos 3 returns null at once.
     */
    private final static int MAX_INTENTOS = 3;

    /**
     * Starts the attempt count at 1; a strPostData that is null or empty means no request body is
     * written.
     */
    public static byte[] doConnect(String strURL, String strPostData){
        return doConnect(strURL, strPostData, 1);
    }

    public static byte[] doConnect(String strURL, String strPostData, int intentos){
        return doConnect(strURL, strPostData, intentos, true);
    }

    /**
     * Each retry recurses with intentos + 1, and once intentos reaches MAX_INTENTOS the method
     * returns null without connecting.
     */
    public static byte[] doConnect(String strURL, String strPostData, int intentos, boolean cerrando){
        if(intentos>=MAX_INTENTOS) return null;
        Functions.myLog("zzz","Intentos: "+intentos+" de "+MAX_INTENTOS);

        /*SI LE PASAS UNA URL, EL PARAMETRO EMPIEZA POR HTTP*/
        byte[] byteResult = null;
        // Sets a JVM-wide property so that no connection is reused between calls, in line with the
        // Connection: close header below.
        System.setProperty("http.keepAlive", "false");
        final byte[] buffer = new byte[16384];
        URLConnection connection = null;
        InputStream in = null;
        try{
            // A path not starting with http is taken as relative to Config.gameURL, so "api/x"
            // becomes Config.gameURL + "api/x". Retries pass on this prefixed URL.
            if(!strURL.startsWith("http")) strURL = Config.gameURL +strURL;
            connection = new URL(strURL).openConnection();
            connection.setRequestProperty("User-Agent", "FromTheBench Android Client");
            connection.setRequestProperty("Connection", "close");
            connection.setConnectTimeout(30000); //Timeout maximo
            connection.setReadTimeout(30000); //Timeout maximo
            /*POST*/
            if(strPostData!=null && strPostData.length()>0){
                // setDoOutput must be set before getOutputStream, otherwise opening the output
                // stream fails, and the body has to be written before connect().
                connection.setDoOutput(true);
                connection.setRequestProperty("METHOD", "POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(strPostData);
                wr.flush();
                wr.close();
            }
            connection.connect();
            connection.getContentLength();
            Functions.myLog(TAG,"responseCode: "+((HttpURLConnection) connection).getResponseCode());
            // Only -1, 200 and 449 are handled; any other status returns the still-null byteResult
            // without retrying. The cast needs an http or https connection, and any other scheme
            // throws into the catch, which retries.
            final int responseCode = ((HttpURLConnection) connection).getResponseCode();
            switch (responseCode){
                case -1:
                    ((HttpURLConnection) connection).disconnect();
                    // -1 means the reply was not valid HTTP, so the connection is dropped and the
                    // same request is made again.
                    return doConnect(strURL, strPostData, intentos+1);

                case 200:
                    final ByteArrayOutputStream dataStream = new ByteArrayOutputStream(8192);
                    final DataInputStream conn = new DataInputStream(connection.getInputStream());

                    /*$$$$$$$$$$$$$$$$ NO COMPRIMIDO $$$$$$$$$$$$$$$$$$*/
                    while(true){
                        final int read = conn.read(buffer, 0, buffer.length);
                        if (read<=0)
                            break;

                        dataStream.write(buffer, 0, read);
                    }
                    byteResult = dataStream.toByteArray();
                    conn.close();
                    dataStream.close();

                    /*$$$$$$$$$$$$$$$$ COMPRIMIDO $$$$$$$$$$$$$$$$$$*/
                    try{
                        // The GZIPInputStream constructor reads the gzip header, so a body that is
                        // not gzip throws here and lands in e3 with byteResult still holding the
                        // raw bytes.
                        final DataInputStream instream = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(byteResult)));

                        try{
                            ByteArrayOutputStream outstream = new ByteArrayOutputStream(0);

                            while(true){
                                int read = instream.read(buffer, 0, buffer.length);
                                if (read<=0)
                                    break;
                                outstream.write(buffer, 0, read);
                            }
                            byteResult = outstream.toByteArray();
                        }catch(Exception e2){
                            // A body with a valid gzip header but corrupt data gives null rather
                            // than partly decompressed bytes.
                            byteResult = null;
                        }

                        instream.close();
                        dataStream.close();
                    }catch(Exception e3){
                        conn.close();
                        dataStream.close();
                    }
                    Functions.myLog(TAG, String.valueOf(byteResult));

                    break;

                case 449:
                    ((HttpURLConnection) connection).disconnect();
                    // 449 is handled like -1: one more attempt with the same URL and post data.
                    return doConnect(strURL, strPostData, intentos + 1);
                }
        }catch(Exception e){
            // Any failure, including a 30-second timeout, drains the error stream if there is one
            // and then retries from the finally block. The result is therefore whatever the next
            // attempt returns, and null once attempts run out.
            if(Compatibility.debuggable) e.printStackTrace();
            //error inesperado
            try{
                int c;
                in = ((HttpURLConnection) connection).getErrorStream();
                while ((c = in.read(buffer)) > 0) {
                    Functions.myLog(""+c);
                }
                in.close();
                Functions.myLog(TAG, "Error: "+buffer.toString());
            }catch (Exception e2){
            }finally{
                if(connection!=null) ((HttpURLConnection) connection).disconnect();
                byteResult = doConnect(strURL, strPostData, intentos + 1, false);
            }
        }

        return byteResult;
    }

    /**
     * Posts the file, when given, as the whole request body with contentType or
     * application/octet-stream, and adds each header pair. Each call builds and shuts down its own
     * client. Returns the response body, or null when there is no entity or any step throws.
     */
    public static byte[] sendFile(final String url, final File file, final String contentType, final HashMap<String, String> headers){
        byte[] array = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpVersion httpVersion = new HttpVersion(1, 1);
        httpClient.getParams().setParameter("http.protocol.version", httpVersion);
        try {
            HttpPost httpPost = new HttpPost(url);
            if(file != null){
                String finalContentType = contentType == null ? "application/octet-stream" : contentType;
                httpPost.setEntity(new FileEntity(file, finalContentType));
            }
            if(headers != null){
                for(Map.Entry<String, String> entry : headers.entrySet()) {
                    httpPost.addHeader(entry.getKey(), entry.getValue());
                }
            }
            final HttpResponse response = httpClient.execute(httpPost);
            final HttpEntity respEntity = response.getEntity();

            if (respEntity != null) {
                InputStream in = respEntity.getContent();
                // The reported content length may be missing or wrong, so the body is read until the stream ends
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream(8192);
                final byte[] buffer = new byte[16384];
                int chunk;
                while ((chunk = in.read(buffer, 0, buffer.length)) > 0) {
                    dataStream.write(buffer, 0, chunk);
                }
                in.close();
                array = dataStream.toByteArray();

                // Releases the entity once its stream has been read and closed.
                respEntity.consumeContent();
            }
        } catch (Exception e){
        }
        httpClient.getConnectionManager().shutdown();
        return array;
    }

    /**
     * Makes a GET and returns the open body stream only for status 200, and the caller must close
     * it. Other statuses, or failures while connecting, give null. A malformed URL or a failing
     * openConnection throws IOException.
     */
    public static InputStream OpenHttpConnection(String urlString) throws IOException {
        InputStream in = null;
        int response = -1;
 
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
 
        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        }catch(Exception e){
            
        }
        return in;
    }

    /**
     * Fills a buffer of exactly intContentLength bytes, and a negative length makes the allocation
     * fail so null is returned. Reading stops when the buffer is full (read then asks for 0 bytes
     * and gets 0), at end of stream, or on an exception. The whole buffer is returned either way,
     * so if the stream ends after 60 of 100 bytes, the last 40 stay zero.
     */
    public byte[] readUncompressAll(InputStream in, int intContentLength){
        final byte buffer[];
        int intReadedTotal;
        try{
            buffer = new byte[intContentLength];
            intReadedTotal = 0;
        }catch(Exception ex){
            return null;
        }
        while(true){
            try{
                int intReaded = in.read(buffer, intReadedTotal, intContentLength-intReadedTotal);
                if(intReaded>0){
                    intReadedTotal += intReaded;
                }else{
                    break;
                }
            }catch(Exception ex){
                break;
            }
        }
        return buffer;
    }
}
