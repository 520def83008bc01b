package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Opens the signing of a stored document with its image (m2/signdocuinit): the server's sign job
 * for it goes to tmpResult "TEMP_SIGNDOC_INIT_RESULT": 2118.
 */
public class SignDocuInitRunnable extends ServReqRunnable {

    private Bundle bundle;

    public SignDocuInitRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler, 2118);
        this.bundle = bundle;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("docuId", bundle.getString("BUNDLE_KEY_DOCU_ID"));
        body.put("docuImage", bundle.getString("BUNDLE_KEY_DOCU_IMAGE"));
        return "m2/signdocuinit";
    }

    @Override
    void answer(JsonObject resp) {
        SignetResultFactory.tmpResult.put("TEMP_SIGNDOC_INIT_RESULT", resp.toString());
    }
}
