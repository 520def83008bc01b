/*
 * Blocking HTTP helpers. get appends the encoded params to the URL, post sends them as a form
 * body, and postJson sends the raw "jsonMap" entry. All three go through request(), which sets the
 * headers, writes any body and reads the whole answer into a string. A status of 400 or more comes
 * back as a result read from the error stream; only I/O failures and timeouts throw.
 */
package cn.org.bjca.sdk.core.utils.network;

import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls with the given headers; each returns the status and body of the answer.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static HttpResult get(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        String query = encode(params);
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return request("GET", url, null, null, headers);
    }

    /**
     * Form POST (application/x-www-form-urlencoded).
     */
    public static HttpResult post(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return request("POST", url, "application/x-www-form-urlencoded", encode(params), headers);
    }

    /**
     * JSON POST: the body is the JSON string under "jsonMap".
     */
    public static HttpResult postJson(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        // params must not be null; without a "jsonMap" entry the body is null, so the POST goes
        // out with no body and no Content-Type.
        return request("POST", url, "application/json", params.get("jsonMap"), headers);
    }

    /**
     * Null params give "", and a null key or value is encoded as the text "null"; each pair is
     * URL-encoded as UTF-8.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static HttpResult request(String method, String url, String contentType, String body,
                                      Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Connecting and each read wait at most 15 s before a SocketTimeoutException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type passed in.
                conn.setRequestProperty("Content-Type", contentType + ";charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // The error stream can be null, and then the body stays empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[4096];
                    // read returns -1 at the end, which stops the loop.
                    for (int n; (n = is.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                }
            }
            // The body is decoded as UTF-8 whatever charset the answer names.
            return new HttpResult(status, buf.toString("UTF-8"));
        } finally {
            // Runs on every path, including a throw while writing or reading.
            conn.disconnect();
        }
    }
}
