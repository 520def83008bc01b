// Stand-in for the live-check component the activity loads by reflection (a camera device that
// has the user do actionNumbers actions; test scope). It answers at once through the Handler with
// what the run set and keeps the action count it was asked for.
package cn.org.bjca.livecheckplugin;

import android.content.Context;
import android.os.Handler;

public class LiveCheckApi {

    /** what the answer carries: 1 best face (obj base64 image), -1 cancel, -2 error, -3 check failed. */
    public static int what = 1;
    public static Object obj;
    public static int actionNumbers;

    void startLiveCheckInvoke(Context context, int actionNumbers, Handler handler) {
        LiveCheckApi.actionNumbers = actionNumbers;
        handler.sendMessage(handler.obtainMessage(what, obj));
    }
}
