/*
 * Stand-in for the app's HTTP library, which no registry serves: a real GET on a background
 * thread, answered through the handler on the main looper.
 */
package com.android.http;

import android.os.Handler;
import android.os.Looper;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtil {

    public static void get(String url, RequestParams params, final JsonHttpResponseHandler handler) {
        final String address = url + "?" + params;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> handler.onStart(address));
        new Thread(() -> {
            Runnable answer;
            try {
                JSONObject response = new JSONObject(read(address));
                answer = () -> handler.onSuccess(response);
            } catch (Exception e) {
                answer = () -> handler.onFailure(e);
            }
            main.post(answer);
            main.post(() -> handler.onFinish(address));
        }).start();
    }

    private static String read(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
