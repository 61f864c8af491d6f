/*
 * Sends form-encoded GET or POST requests on a shared thread pool and reports back through
 * HttpConnectionCallback on that pool thread. asyncConnect queues a task that calls connect, which
 * builds the form with encode, appends it to the URL for GET or writes it as the body for POST,
 * and reads the whole answer as UTF-8 only when the status is 200. Any exception, including a
 * non-200 status, is logged and becomes onFault. Success gives onComplete with the body and the
 * caller's custom object.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form requests to the log server on a background thread. The callback runs on that thread:
 * onComplete with the body of an HTTP 200 answer, onFault for anything else.
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    public interface HttpConnectionCallback {
        void onFault();

        void onComplete(String response, Object custom);
    }

    /**
     * Applied separately to the connect and the read timeout, in milliseconds, so each stage can
     * wait up to 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * One cached pool for every request: threads are made on demand and reused, so concurrent
     * calls run in parallel with no ordering between them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * @param custom handed back to onComplete as it is
     */
    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
                                    final Object custom, final HttpConnectionCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // Only this call is inside the try, so an exception thrown by onComplete is
                    // not caught here and never also triggers onFault.
                    response = connect(url, params, method);
                } catch (Exception e) {
                    LogUtil.e("http " + url + ": " + e);
                    if (callback != null) {
                        callback.onFault();
                    }
                    // Returning here ensures that one request gets onFault or onComplete, not
                    // both.
                    return;
                }
                if (callback != null) {
                    callback.onComplete(response, custom);
                }
            }
        });
    }

    /**
     * Returns the body of a 200 answer and throws IllegalStateException such as "HTTP 500" for any
     * other code; I/O errors from the connection propagate to asyncConnect.
     */
    private static String connect(String url, Map<String, Object> params, HttpMethod method) throws Exception {
        String form = encode(params);
        if (method == HttpMethod.GET && form.length() > 0) {
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                // The length is counted in UTF-8 bytes, not characters, because
                // setFixedLengthStreamingMode must match exactly what is written. A POST with no
                // params sends a zero-length body.
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            is.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every throw, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * Joins the entries in the map's iteration order as key=value separated by '&', URL-encoding
     * both sides as UTF-8. A null map gives "" and a null value gives "key=". For example, {name:
     * "a b", n: 3} gives "name=a+b&n=3".
     */
    private static String encode(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object v = e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
        }
        return sb.toString();
    }
}
