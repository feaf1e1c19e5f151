/*
 * Posts a byte body to a URL with optional query parameters and turns the result into exactly one
 * callback call. post builds the URL with withQuery, streams the body, and reads the response
 * through readAll only on HTTP 200.
 */
package com.lanrelor.orion.hx.http;

import com.lanrelor.orion.http.header.NameValuePair;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends one request on the calling thread and reports the outcome to the callback.
 */
public final class HttpSender {
    /**
     * Used for both connecting and reading, so a call can wait 15 s to connect and up to 15 s on
     * each read.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs body as application/octet-stream to url, with params appended as URL-encoded query
     * parameters. HTTP 200 gives onSuccess(response text); no connection gives onFailure(-1); any
     * other status gives onFailure(status).
     */
    public static void post(String url, byte[] body, HttpCallback callback, List<NameValuePair> params) {
        int status;
        String result;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // body must be non-null; a null body throws NullPointerException here, which is not
            // caught, so no callback runs.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            status = connection.getResponseCode();
            // Only the body of a 200 response is read; a failure while reading it ends in
            // onFailure(-1) even though the server answered.
            result = status == HttpURLConnection.HTTP_OK ? readAll(connection.getInputStream()) : null;
        } catch (IOException e) {
            LogHelper.error(String.format("[post to %s fail: %s]", url, e));
            callback.onFailure(-1);
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The callback runs after disconnect and outside the try, so an exception thrown by
        // onSuccess or onFailure(status) goes to post's caller.
        if (status == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(status);
        }
    }

    private static String withQuery(String url, List<NameValuePair> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Example: a url without '?', plus the pairs (a, "1 2") and (b, null), becomes url +
        // "?a=1+2&b=", since URLEncoder writes a space as '+'.
        sb.append(url.contains("?") ? '&' : '?');
        for (int i = 0; i < params.size(); i++) {
            NameValuePair param = params.get(i);
            if (i > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getName(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The response is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
