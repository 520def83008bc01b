/*
 * Asks the server for the data of sign job signId and keeps the whole JSON answer as text in
 * tmpResult under TEMP_SIGNINIT_RESULT, where SignDataFinishRunnable reads it.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Fetches the data of a sign job (m2/signinit) into tmpResult "TEMP_SIGNINIT_RESULT": 2118.
 */
public class SignDataInitRunnable extends ServReqRunnable {

    private String signId;

    public SignDataInitRunnable(Context context, Handler handler, String signId) {
        super(context, handler, 2118);
        this.signId = signId;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("version", "2.0");
        // request returns the server path; the job's id travels as signDataGroupId.
        body.put("signDataGroupId", signId);
        return "m2/signinit";
    }

    @Override
    void answer(JsonObject resp) {
        SignetResultFactory.tmpResult.put("TEMP_SIGNINIT_RESULT", resp.toString());
    }
}
