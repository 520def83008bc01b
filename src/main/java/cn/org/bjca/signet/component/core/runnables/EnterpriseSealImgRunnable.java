/*
 * Fetches one seal image of the current user's enterprise. The bundle's image id goes to
 * m2/enterprisesealimg along with the token. The answer's sealImage string is stored in resultMap
 * ENTERPRISE_SEAL_IMG, and then 2020 is sent.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.factory.SignetResultFactory;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Reads one seal image of the current user's enterprise (m2/enterprisesealimg) into resultMap
 * "ENTERPRISE_SEAL_IMG": 2020.
 */
public class EnterpriseSealImgRunnable extends ServReqRunnable {

    private Bundle bundle;

    public EnterpriseSealImgRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler, 2020);
        this.bundle = bundle;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("imageId", bundle.getString("BUNDLE_KEY_IMAGEID"));
        return "m2/enterprisesealimg";
    }

    @Override
    void answer(JsonObject resp) {
        // The image is kept as the raw string from the answer; no decoding happens here.
        SignetResultFactory.resultMap.put("ENTERPRISE_SEAL_IMG", resp.get("sealImage").getAsString());
    }
}
