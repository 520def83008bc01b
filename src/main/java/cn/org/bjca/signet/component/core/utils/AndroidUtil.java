/*
 * Android helpers shared by the runnables and the activity. They load the trust certificate from
 * assets, describe the device as JSON, and turn SignetApiExceptions into ERR_CODE and ERR_MSG
 * entries of resultMap. They also post messages to a Handler and set up WebViews and the
 * permission dialog. Worker runnables report through sendMessage and handleException, which
 * deliver on the handler's thread, so UI work stays there.
 */
package cn.org.bjca.signet.component.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidUtil {

    /**
     * The certificate https requests trust: the first *.cer/*.crt file at the root of the app's
     * assets, or null when there is none (plain http servers need none).
     */
    public static X509Certificate getTrustCert(Context context) throws IOException, CertificateException {
        // Only the assets root is scanned, in the order AssetManager.list returns; files in
        // subfolders are not seen.
        for (String name : context.getAssets().list("")) {
            if (name.endsWith(".cer") || name.endsWith(".crt")) {
                try (InputStream in = context.getAssets().open(name)) {
                    // try-with-resources closes the stream even though the method returns from
                    // inside it; a file that is not an X.509 certificate throws
                    // CertificateException instead of trying the next one.
                    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
                }
            }
        }
        return null;
    }

    public static String getDeviceInfo(Context context) {
        // LinkedHashMap keeps the insertion order deviceId, deviceName, osVersion while the map is
        // walked for serialization.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // E.g. manufacturer "Xiaomi" and model "MI 9" give "Xiaomi MI 9".
        info.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);
        info.put("osVersion", "Android " + Build.VERSION.RELEASE);
        return JsonUtil.object2Json(info);
    }

    /** Puts the error into resultMap; a server code is reported as its client code where one is mapped. */
    public static void handleException(SignetApiException e) {
        // A server code with an entry in servClientErrCodeMap is replaced by that client code; any
        // other code, mapped or not, is stored unchanged.
        String code = SignetCoreApiConfig.servClientErrCodeMap.get(e.getErrCode());
        SignetResultFactory.resultMap.put("ERR_CODE", code != null ? code : e.getErrCode());
        SignetResultFactory.resultMap.put("ERR_MSG", e.getErrMsg());
    }

    public static void handleException(SignetApiException e, Handler handler) {
        // resultMap is filled before 2111 is posted, so the handler can already read ERR_CODE and
        // ERR_MSG when the message arrives.
        handleException(e);
        sendMessage(2111, e.getErrMsg(), handler);
    }

    /** Carries out what a page sent through signet.transmit, see SignetWebReqAdapter. */
    public static void reqWebRequest(SignetWebReqAdapter adapter, String cipher, String callbackHandler) {
        adapter.reqWebRequest(cipher, callbackHandler);
    }

    public static void sendMessage(int what, Object obj, Handler handler) {
        // obtainMessage takes a Message from the handler's pool; it is handled on the handler's
        // own looper thread, not on the caller's.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public static void initWebView(WebView webView, Activity activity) {
        // JavaScript and DOM storage must be on for the pages that call signet.transmit; the
        // activity argument is not used.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    /** A page whose certificate fails is not loaded. */
    public static void handleWebViewSSL(Activity activity, WebView webView, SslErrorHandler handler, SslError error) {
        // cancel() aborts the load for every SSL error, so no certificate exception is ever
        // accepted.
        handler.cancel();
    }

    /**
     * Tells why a refused permission is needed: the settings page (the activity re-checks in
     * onActivityResult under requestCode) or cancel, which ends the request (0x11000001).
     */
    public static void showPermissionTipDialog(final Activity activity, final int requestCode) {
        // setCancelable(false) keeps back and outside taps from closing the dialog, so one of the
        // two buttons must end it.
        new AlertDialog.Builder(activity).setMessage(SignetCoreApiConfig.signetPermissionMap.get(requestCode)).setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings; the result comes back
                        // to the activity under requestCode.
                        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The error is stored before onSignetResult runs, so the callback reads
                        // the cancel code, and the activity is finished after it.
                        SignetResultFactory.resultMap.put("ERR_CODE", "0x11000001");
                        SignetResultFactory.resultMap.put("ERR_MSG", "用户取消操作");
                        SignetCoreApiActivity.baseCallBack.onSignetResult();
                        activity.finish();
                    }
                }).show();
    }
}
