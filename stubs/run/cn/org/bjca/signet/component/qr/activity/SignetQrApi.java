// Stand-in for the QR scan component the activity loads by reflection (a device that scans a code
// with the camera; test scope). It answers at once through the Handler with what the run set.
package cn.org.bjca.signet.component.qr.activity;

import android.content.Context;
import android.os.Handler;

public class SignetQrApi {

    /** The text scanned; null: the user cancels (what -1, "0x11000001"). */
    public static String qrText;

    void useQrFuncInvoke(Context context, Handler handler) {
        handler.sendMessage(qrText != null ? handler.obtainMessage(1, qrText) : handler.obtainMessage(-1, "0x11000001"));
    }
}
