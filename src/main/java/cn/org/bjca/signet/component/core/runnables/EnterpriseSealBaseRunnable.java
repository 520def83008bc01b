/*
 * Reads the current user's enterprise name and image from m2/enterpriseseals into resultMap and
 * sends 2020. The body holds only the access token the base class adds.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Reads the current user's enterprise (m2/enterpriseseals) into resultMap "ENTERPRISE_NAME",
 * "ENTERPRISE_IMAGE": 2020.
 */
public class EnterpriseSealBaseRunnable extends ServReqRunnable {

    public EnterpriseSealBaseRunnable(Context context, Handler handler) {
        super(context, handler, 2020);
    }

    @Override
    String request(Map<String, Object> body) {
        return "m2/enterpriseseals";
    }

    @Override
    void answer(JsonObject resp) {
        // Both fields are required: Gson's get returns null for an absent member, and getAsString
        // on it throws.
        SignetResultFactory.resultMap.put("ENTERPRISE_NAME", resp.get("enterpriseName").getAsString());
        SignetResultFactory.resultMap.put("ENTERPRISE_IMAGE", resp.get("enterpriseImage").getAsString());
    }
}
