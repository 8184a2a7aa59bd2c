package com.tencent.taisdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the Tencent SOE SDK's TAIHttps (SDK not served here): sends the request with
 * HttpURLConnection on a background thread; a 2xx answer goes to onSuccess with the body, any
 * other to onError with the HTTP status, a failure to connect to onError with -1.
 */
public class TAIHttps {

    public static void request(TAIHttpsParam param, TAIHttpsCallback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(param.url).openConnection();
                connection.setRequestMethod(param.method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (param.header != null) {
                    for (Map.Entry<String, String> entry : param.header.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (param.body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(param.body);
                    }
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    callback.onError(status, connection.getResponseMessage());
                    return;
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        response.write(buffer, 0, n);
                    }
                }
                callback.onSuccess(response.toString("UTF-8"));
            } catch (Exception e) {
                callback.onError(-1, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "TAIHttps").start();
    }
}
