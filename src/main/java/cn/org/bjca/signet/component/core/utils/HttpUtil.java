/*
 * Posts JSON to the signing server and turns the JSON reply into the requested class. Plain http
 * works as it is, while https needs a certificate set through setTrustCert first. That certificate
 * becomes the only trust anchor. Network failures are reported as error 2001 and a missing
 * certificate as 2002.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;

import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * JSON over POST to the signing server at the stored "SERV_URL" + path.
 */
public class HttpUtil {

    /**
     * Shared by all requests; null until setTrustCert gets a certificate.
     */
    private static SSLSocketFactory trustFactory;

    /** https requests trust only this certificate; null leaves https without one (error 2002). */
    public static void setTrustCert(X509Certificate cert) throws GeneralSecurityException, IOException {
        if (cert == null) {
            trustFactory = null;
            return;
        }
        // An empty in-memory key store holding just this certificate, so server chains not ending
        // in it are refused.
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        store.setCertificateEntry("signet", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        trustFactory = ssl.getSocketFactory();
    }

    /** A String body is sent as it is (already JSON), any other body as its JSON. */
    public static <T> T postRequest(Context context, String path, Object body, Class<T> clazz) throws SignetApiException {
        // A String is taken as ready-made JSON; e.g. a Map body is serialized first.
        String json = body instanceof String ? (String) body : JsonUtil.object2Json(body);
        try {
            // The path is appended to SERV_URL with no separator added, so "m2/signinit" lands
            // right after the stored URL.
            HttpURLConnection conn = (HttpURLConnection) new URL(ShareStoreUtil.getInfo(context, "SERV_URL") + path).openConnection();
            if (conn instanceof HttpsURLConnection) {
                // Decided before anything is sent: https without a trust certificate fails at once
                // with 2002.
                if (trustFactory == null) {
                    throw new SignetApiException("2002", SignetCoreApiConfig.signetExceptionMap.get(2002));
                }
                ((HttpsURLConnection) conn).setSSLSocketFactory(trustFactory);
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // 15 seconds to connect and 30 to read; running out throws an IOException, reported as
            // 2001.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream resp = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads in 4 KB blocks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    resp.write(buf, 0, n);
                }
            }
            // The reply is decoded as UTF-8, matching the charset sent in Content-Type.
            return JsonUtil.json2Object(resp.toString("UTF-8"), clazz);
        } catch (IOException e) {
            // Any IOException, including an error HTTP status thrown by getInputStream, becomes
            // code 2001 with its message from signetExceptionMap.
            throw new SignetApiException("2001", SignetCoreApiConfig.signetExceptionMap.get(2001));
        }
    }
}
