package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Offline register (1050): asks "m2/reqchallengesignid" for a challenge sign job of the logged-in
 * user (answered as a signinit answer); once it is signed, the server keeps the user's key as
 * proven for offline use: 2118.
 */
public class ReqChallengeSignIdRunnable extends ServReqRunnable {

    public ReqChallengeSignIdRunnable(Context context, Handler handler) {
        super(context, handler, 2118);
    }

    @Override
    String request(Map<String, Object> body) {
        return "m2/reqchallengesignid";
    }

    @Override
    void answer(JsonObject resp) {
        SignetResultFactory.tmpResult.put("TEMP_ADD_SIGN_RESULT", resp.toString());
        SignetResultFactory.tmpResult.put("TEMP_SIGNINIT_RESULT", resp.toString());
        SignetResultFactory.resultMap.put("USER_MSSPID", msspID(context));
    }
}
