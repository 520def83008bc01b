/*
 * Abstract callback for OCR identity checks that maps the operation type to request code 1015 for
 * GET_INFO and 1012 otherwise. On a result it copies the error code, error message, MSSP ID and
 * mobile number from the shared static SignetResultFactory.resultMap as strings, then passes them
 * to onOcrResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Ocr认证结果通知
 *
 */
public abstract class OcrCallBack extends SignetBaseCallBack {

    // 请求码
    private int requestCode;

    public OcrCallBack(Context context, OcrOperType operType) {
        super(context);

        // A null operType is not GET_INFO, so it yields 1012.
        this.requestCode = operType == OcrOperType.GET_INFO ? 1015 : 1012;
    }

    @Override
    public final Bundle getBundle() {

        Bundle bun = new Bundle();
        bun.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        return bun;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSignetResult() {
        if (requestCode == 1015) {
            // For 1015 the values go into the static SignetResultFactory.ocrInfoMap, and that same
            // map is handed to the subclass. Any entries the map already holds stay, and later
            // writes change the map the subclass received. String.valueOf turns a missing key into
            // the text "null".
            SignetResultFactory.ocrInfoMap.put("ERR_CODE", String.valueOf(SignetResultFactory.resultMap.get("ERR_CODE")));
            SignetResultFactory.ocrInfoMap.put("ERR_MSG", String.valueOf(SignetResultFactory.resultMap.get("ERR_MSG")));
            SignetResultFactory.ocrInfoMap.put("USER_MSSPID", String.valueOf(SignetResultFactory.resultMap.get("USER_MSSPID")));
            SignetResultFactory.ocrInfoMap.put("USER_MOBILE", String.valueOf(SignetResultFactory.resultMap.get("USER_MOBILE")));
            onOcrResult(SignetResultFactory.ocrInfoMap);
        } else if (requestCode == 1012) {
            // For 1012 a fresh map is built, so the subclass gets its own copy of the four values.
            Map<String, String> map = new HashMap<String, String>();
            map.put("ERR_CODE", String.valueOf(SignetResultFactory.resultMap.get("ERR_CODE")));
            map.put("ERR_MSG", String.valueOf(SignetResultFactory.resultMap.get("ERR_MSG")));
            map.put("USER_MSSPID", String.valueOf(SignetResultFactory.resultMap.get("USER_MSSPID")));
            map.put("USER_MOBILE", String.valueOf(SignetResultFactory.resultMap.get("USER_MOBILE")));
            onOcrResult(map);
        }

    }

    /**
     * @param result 包含错误码,错误信息,用户信息
     */
    public abstract void onOcrResult(Map<String, String> result);

}
