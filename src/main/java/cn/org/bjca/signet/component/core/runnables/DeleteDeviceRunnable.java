/*
 * Unbinds a device of the current user. The base class adds the token, request adds the bundle's
 * device id and names m2/deletedevice, and 2020 is sent once the answer's errCode is "0".
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Unbinds a device of the current user (m2/deletedevice): 2020.
 */
public class DeleteDeviceRunnable extends ServReqRunnable {

    private Bundle bundle;

    public DeleteDeviceRunnable(Context context, Handler handler, Bundle bundle) {
        super(context, handler, 2020);
        this.bundle = bundle;
    }

    @Override
    String request(Map<String, Object> body) {
        body.put("deviceId", bundle.getString("BUNDLE_KEY_DEVICE_ID"));
        return "m2/deletedevice";
    }

    /**
     * Nothing is read from the answer; reaching here already means success.
     */
    @Override
    void answer(JsonObject resp) {
    }
}
