// Stand-in for the OCR component the activity loads by reflection (a device that reads an ID card
// with the camera; test scope). It answers at once through the Handler with what the run set.
package cn.org.bjca.signet.component.ocr.activity;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class SignetOcrApi {

    /** what the answer carries: 1 read, anything else failed. */
    public static int what = 1;
    /** The fields read: ERR_CODE, ERR_MSG, USER_NAME, USER_ID_CARD_NUMBER, USER_ID_CARD_PERIOD. */
    public static Map<String, String> result = new HashMap<>();

    void useOcrFuncInvoke(Context context, Handler handler) {
        handler.sendMessage(handler.obtainMessage(what, new HashMap<>(result)));
    }
}
