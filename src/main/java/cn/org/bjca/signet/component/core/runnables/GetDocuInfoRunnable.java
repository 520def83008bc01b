/*
 * Looks up a stored document by the bundle's docu id at m2/docuinfo, puts its name and state into
 * resultMap, and sends 2020 once both are read.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Reads a stored document's name and state (m2/docuinfo) into resultMap "DOCU_NAME", "DOCU_STATE":
 * 2020.
 */
public class GetDocuInfoRunnable extends ServReqRunnable {

    private Bundle bundle;

    public GetDocuInfoRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler, 2020);
        this.bundle = bundle;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("docuId", bundle.getString("BUNDLE_KEY_DOCU_ID"));
        return "m2/docuinfo";
    }

    @Override
    void answer(JsonObject resp) {
        // The name is stored before the state is read, so an answer lacking docuState still leaves
        // DOCU_NAME set from this request.
        SignetResultFactory.resultMap.put("DOCU_NAME", resp.get("docuName").getAsString());
        SignetResultFactory.resultMap.put("DOCU_STATE", resp.get("docuState").getAsString());
    }
}
