/*
 * Reads the app's OCR config from m2/getocrconfig and keeps it in two places. One is the
 * OCR_CONFIG preference, which outlives the request; the other is tmpResult TEMP_OCR_CONFIG, for
 * the running request. It then resets the OCR try counter and sends 2024; errors go to
 * handleException.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.OcrConfigResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.JsonUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app's OCR config (ID types, OCR retry limit) at "m2/getocrconfig"; the OCR retry count
 * TEMP_OCR_CURRENT_TIME starts at 0 and the confirm page's retry adds one.
 */
public class GetOcrConfigRunnable implements Runnable {

    private Context context;
    private Handler handler;

    public GetOcrConfigRunnable(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Map<String, String> request = new HashMap<>();
            request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
            // check throws on any errCode other than "0", so on failure neither the preference nor
            // the counter changes.
            OcrConfigResponse response = PrecheckRunnable.check(HttpUtil.postRequest(context, "m2/getocrconfig", request, OcrConfigResponse.class));
            String config = JsonUtil.object2Json(response.getOcrConfig());
            // The config object is turned back into JSON, so the preference and tmpResult hold the
            // same string.
            ShareStoreUtil.setInfo(context, "OCR_CONFIG", config);
            SignetResultFactory.tmpResult.put("TEMP_OCR_CONFIG", config);
            // The counter restarts at "0" on every config fetch, so each fetch starts the count of
            // OCR tries over.
            SignetResultFactory.tmpResult.put("TEMP_OCR_CURRENT_TIME", "0");
            AndroidUtil.sendMessage(2024, null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
