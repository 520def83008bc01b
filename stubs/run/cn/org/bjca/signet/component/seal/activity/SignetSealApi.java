// Stand-in for the handwriting / seal picture component the activity loads by reflection (a device
// the user draws or photographs a seal on; test scope). It answers at once through the Handler
// with what the run set.
package cn.org.bjca.signet.component.seal.activity;

import android.content.Context;
import android.os.Handler;

public class SignetSealApi {

    /** The image made (base64); null: the user cancels (what -2). */
    public static String sealImage;

    void useSealFuncInvoke(Context context, String sealImg, Handler handler) {
        useSealPictureFuncInvoke(context, handler);
    }

    void useSealPictureFuncInvoke(Context context, Handler handler) {
        handler.sendMessage(sealImage != null ? handler.obtainMessage(1, sealImage) : handler.obtainMessage(-2, "用户取消操作"));
    }
}
