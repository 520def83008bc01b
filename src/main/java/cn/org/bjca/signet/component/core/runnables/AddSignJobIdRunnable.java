package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Makes a sign job of the caller's data (resultMap "SIGN_DATA_LIST", m2/addsignjob). The answer,
 * shaped as a signinit answer, goes to tmpResult "TEMP_ADD_SIGN_RESULT" and "TEMP_SIGNINIT_RESULT",
 * so the job is then signed as any other: 2118.
 */
public class AddSignJobIdRunnable extends ServReqRunnable {

    private Bundle bundle;

    public AddSignJobIdRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler, 2118);
        this.bundle = bundle;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("algoPolicy", bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO"));
        body.put("dataType", bundle.getString("BUNDLE_KEY_ADD_SIGN_DATATYPE"));
        body.put("signType", bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE"));
        body.put("memo", bundle.getString("BUNDLE_KEY_ADD_MEMO"));
        body.put("signDataInfos", SignetResultFactory.resultMap.get("SIGN_DATA_LIST"));
        return "m2/addsignjob";
    }

    @Override
    void answer(JsonObject resp) {
        SignetResultFactory.tmpResult.put("TEMP_ADD_SIGN_RESULT", resp.toString());
        SignetResultFactory.tmpResult.put("TEMP_SIGNINIT_RESULT", resp.toString());
    }
}
