/*
 * Posts form-encoded requests through one shared OkHttp client and returns the reply body as text.
 * getInstance lazily creates the single instance. execute resolves a relative URL against Config,
 * adds the session ticket, the device ID and the seconds since the last completed request to the
 * caller's fields, and records the time once the body is read.
 */
package com.fennenex.connect;

import com.fennenex.data.Config;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Connect {
    private long lastConnectionTime = 0l;
    private static Connect INSTANCE;
    private OkHttpClient client;
    private long lastRequestTimestamp;

    private Connect() {
        lastRequestTimestamp = System.currentTimeMillis();
        client = new OkHttpClient();
    }

    public static synchronized Connect getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Connect();
        }

        return INSTANCE;
    }

    public String execute(String url, Map<String, String> params) throws IOException {
        RequestBody requestBody = getRequestBody(params);
        url = getUrl(url);
        Request request;
        okhttp3.Response response;
        request = new Request.Builder()
            .url(url)
            .post(requestBody)
            .addHeader("User-Agent", "FromTheBench Android Client")
            .addHeader("Content-Type","application/x-www-form-urlencoded")
            .addHeader("Connection", "close")
            .addHeader("METHOD", "POST")
            .build();
        // A network failure throws IOException before the timestamp changes, so tlast keeps
        // counting from the last request whose body was read.
        response = client.newCall(request).execute();
        String jsonStr = response.body().string();

        synchronized (this) {
            lastRequestTimestamp = System.currentTimeMillis();
        }

        return jsonStr;
    }

    private String getUrl(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        // Relative paths starting with an uppercase letter go to Config.url_services and others to
        // Config.gameURL, so "Reward" becomes url_services plus "Reward".
        if (!url.startsWith("http") && !url.startsWith("www")) {
            boolean isService = (url != null && url.length() > 0 && Character.isUpperCase(url.charAt(0)));
            url = (isService ? Config.url_services : Config.gameURL) + url;
        }

        return url;
    }

    private RequestBody getRequestBody(Map<String, String> params) {
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();

        if (params != null) {
            for (String key : params.keySet()) {
                requestBodyBuilder.add(key, params.get(key));
            }
        }

        // The ticket is added only when it is set; deviceuid and tlast are always added, after the
        // caller's fields.
        if (Config.ticket != null && Config.ticket.length() > 0) {
            requestBodyBuilder.add("ticket", Config.ticket);
        }

        requestBodyBuilder.add("deviceuid", Config.deviceuid);
        requestBodyBuilder.add("tlast", "" + getSecondEllapsed());

        return requestBodyBuilder.build();
    }

    private synchronized int getSecondEllapsed() {
        // Counts whole seconds since construction or the last request, truncated, so 95.9 s gives
        // 95.
        return (int) ((System.currentTimeMillis() - lastRequestTimestamp) / 1000);
    }

    public synchronized long getLastConnectionTime() {
        return lastConnectionTime;
    }

    public synchronized void setLastConnectionTime(long lastConnectionTime) {
        this.lastConnectionTime = lastConnectionTime;
    }
}
