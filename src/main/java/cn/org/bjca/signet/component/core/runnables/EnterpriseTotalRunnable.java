/*
 * Lists the seals of the current user's enterprise. It posts to m2/enterpriseseals, the same path
 * EnterpriseSealBaseRunnable uses, but keeps the seals array instead of the name and image, then
 * sends 2020.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Lists all seals of the current user's enterprise (m2/enterpriseseals) into resultMap
 * "ENTERPRISE_SEAL_LIST": 2020.
 */
public class EnterpriseTotalRunnable extends ServReqRunnable {

    public EnterpriseTotalRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler, 2020);
    }

    @Override
    String request(Map<String, Object> body) {
        return "m2/enterpriseseals";
    }

    @Override
    void answer(JsonObject resp) {
        // The seals array is parsed as EnterpriseSeal[] and wrapped by Arrays.asList, so the
        // stored list is fixed-size, and adding or removing entries throws.
        SignetResultFactory.resultMap.put("ENTERPRISE_SEAL_LIST", Arrays.asList(JsonUtil.json2Object(resp.get("seals").toString(), EnterpriseSeal[].class)));
    }
}
