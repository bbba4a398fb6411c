/*
 * Performs blocking HTTP requests with HttpURLConnection. execute posts a map as a UTF-8 form body
 * and get issues a plain GET. Both read the reply through read, which accepts only 2xx statuses,
 * buffers the whole body, decodes it as UTF-8, and disconnects whether it succeeds or throws.
 * Android forbids network calls on the main thread, so callers run these elsewhere.
 */
package com.dorderex.android.pay.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    /** Posts the params form-encoded; returns the body, throws on a status other than 2xx. */
    public static String execute(RequestEntity request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setRequestMethod("POST");
        // Allows a request body; getOutputStream below depends on it.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The body is written and closed before read asks for the status, which completes the
        // request.
        OutputStream out = conn.getOutputStream();
        out.write(toUrlEncodedFormParams(request.params).getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    /** GETs the url; returns the body, throws on a status other than 2xx. */
    public static String get(String url) throws IOException {
        // A new connection defaults to GET, so nothing but reading is needed.
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String read(HttpURLConnection conn) throws IOException {
        try {
            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                // Example: a 404 throws IOException with "HTTP 404" and the URL before any body is
                // read.
                throw new IOException("HTTP " + code + " " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static String toUrlEncodedFormParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // An ampersand goes before every pair except the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Values pass through String.valueOf, so a null becomes "null". Example: {a=1,
                // b="x y"} becomes "a=1&b=x+y", since URLEncoder writes a space as "+". Pair order
                // follows the map's iteration order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
