/*
 * Each request runs handle() on a new thread, because it can do network calls and key generation.
 * The page is answered first through a javascript: URL queued on the UI thread, then the returned
 * message number goes to the activity's handler; a SignetApiException goes to handleException
 * instead. The handlers share state through SignetResultFactory.resultMap and tmpResult, and
 * through the CURRENT_MSSP_ID and APP_POLICY store entries. The baseCallBack argument is not kept.
 */
package cn.org.bjca.signet.component.core.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.protocols.UserActiveResponse;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.runnables.ActiveDeviceRunnable;
import cn.org.bjca.signet.component.core.runnables.PrecheckRunnable;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.CalculateUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries out what the pages send through signet.transmit. The cipher is JSON with "oper":
 * ACTIVE (pin: keys under the PIN, certificates, then 2116), FINDBACK (name, cardType, cardNum,
 * enterOrg: as 1007), PHONE (phone, then 2114), OCR_RETRY (2024 again, one more OCR), CANCEL (2115).
 * The page's callbackHandler gets {"errCode","errMsg"}; a failure then ends the request (2111).
 */
public class SignetWebReqAdapter {

    private Activity activity;
    private WebView webView;
    private Handler handler;

    public SignetWebReqAdapter(Activity activity, WebView webView, SignetBaseCallBack baseCallBack, Handler handler) {
        this.activity = activity;
        this.webView = webView;
        this.handler = handler;
    }

    public void reqWebRequest(final String cipher, final String callbackHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only SignetApiException is caught; any other exception ends the thread without
                // answering the page or the handler.
                try {
                    // The cipher is parsed into a plain Map, and its values are read as strings.
                    int what = handle(JsonUtil.json2Object(cipher, Map.class));
                    callJs(callbackHandler, "0x00000000", "成功");
                    AndroidUtil.sendMessage(what, null, handler);
                } catch (SignetApiException e) {
                    callJs(callbackHandler, e.getErrCode(), e.getErrMsg());
                    AndroidUtil.handleException(e, handler);
                }
            }
        }).start();
    }

    private int handle(Map<String, String> req) throws SignetApiException {
        // String.valueOf makes a missing oper "null", which matches no branch and ends in 2115.
        String oper = String.valueOf(req.get("oper"));
        String msspID = ShareStoreUtil.getInfo(activity, "CURRENT_MSSP_ID");
        if (oper.equals("ACTIVE")) {
            // The no-PIN page sends none: its keys are kept under "null", the PIN the activity
            // passes when a confirm tip ends without one.
            String pin = String.valueOf(req.get("pin"));
            AppPolicy policy = JsonUtil.json2Object(ShareStoreUtil.getInfo(activity, "APP_POLICY"), AppPolicy.class);
            List<Map<String, String>> certReqs = new ArrayList<>();
            // Only COORDINATION policies, in any case, get a key pair; each public key is
            // generated under the PIN for the current user.
            for (CertPolicy p : policy.getCertPolicys()) {
                if (p.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                    Map<String, String> certReq = new HashMap<>();
                    certReq.put("algoPolicy", p.getAlgoPolicy());
                    certReq.put("signType", p.getSignType());
                    certReq.put("publicKey", CalculateUtil.genKeyPair(activity, msspID, p.getAlgoPolicy(), p.getSignType(), pin));
                    certReqs.add(certReq);
                }
            }
            Map<String, Object> request = new HashMap<>();
            request.put("msspID", msspID);
            // The auth code is read from tmpResult, where an earlier step of the request must have
            // stored it.
            request.put("authCode", SignetResultFactory.tmpResult.get("TEMP_AUTH_CODE"));
            String phone = CoreDataBaseDao.getDaoInstance(activity).getInfo(msspID, "_USER_PHONE");
            request.put("mobile", phone);
            request.put("deviceInfo", AndroidUtil.getDeviceInfo(activity));
            request.put("certReqs", certReqs);
            // A SignetApiException thrown here skips the saving below and fails the request.
            UserActiveResponse response = PrecheckRunnable.check(HttpUtil.postRequest(activity, "m2/activeuser", request, UserActiveResponse.class));
            for (Map<String, String> cert : response.getCerts()) {
                // Stores each returned certificate under its algorithm policy and sign type.
                CalculateUtil.saveCert(activity, msspID, cert.get("algoPolicy"), cert.get("signType"), cert.get("cert"));
            }
            // Read back when the result is built; useCoreFunc clears this map before each request.
            SignetResultFactory.resultMap.put("USER_MSSPID", msspID);
            SignetResultFactory.resultMap.put("USER_MOBILE", phone);
            return 2116;
        } else if (oper.equals("FINDBACK")) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_USER_NAME", req.get("name"));
            bundle.putString("BUNDLE_KEY_CARD_TYPE", req.get("cardType"));
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", req.get("cardNum"));
            bundle.putString("BUNDLE_KEY_ENTER_ORG", req.get("enterOrg"));
            // Returns whatever message number activeDevice gives.
            return ActiveDeviceRunnable.activeDevice(activity, bundle);
        } else if (oper.equals("PHONE")) {
            CoreDataBaseDao.getDaoInstance(activity).updateInfo(msspID, "_USER_PHONE", req.get("phone"));
            return 2114;
        } else if (oper.equals("OCR_RETRY")) {
            // Counts OCR attempts, e.g. "1" becomes "2"; a missing counter makes parseInt throw
            // NumberFormatException, which is not caught.
            int count = Integer.parseInt(SignetResultFactory.tmpResult.get("TEMP_OCR_CURRENT_TIME"));
            SignetResultFactory.tmpResult.put("TEMP_OCR_CURRENT_TIME", String.valueOf(count + 1));
            return 2024;
        }
        // Reached by CANCEL and by any unknown oper.
        return 2115;
    }

    private void callJs(String callbackHandler, String errCode, String errMsg) {
        Map<String, String> result = new HashMap<>();
        result.put("errCode", errCode);
        result.put("errMsg", errMsg);
        // Every character but ASCII letters and digits goes as \\uXXXX into the quoted argument.
        StringBuilder arg = new StringBuilder();
        for (char c : JsonUtil.object2Json(result).toCharArray()) {
            arg.append(c < 128 && Character.isLetterOrDigit(c) ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        // callbackHandler is used as written, as the name of the function to call.
        final String url = "javascript:" + callbackHandler + "('" + arg + "')";
        // WebView calls must run on the UI thread, not this worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
