/*
 * Reads the devices bound to the current user from m2/devicelist, stores them in resultMap
 * DEVICE_LIST, then sends 2020.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.BindDeviceInfo;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.JsonUtil;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Lists the devices the current user is bound to (m2/devicelist) into resultMap "DEVICE_LIST":
 * 2020.
 */
public class GetDeviceListRunnable extends ServReqRunnable {

    public GetDeviceListRunnable(Context context, Handler handler) {
        super(context, handler, 2020);
    }

    @Override
    String request(Map<String, Object> body) {
        return "m2/devicelist";
    }

    @Override
    void answer(JsonObject resp) {
        // The deviceList array is parsed as BindDeviceInfo[] and wrapped by Arrays.asList. The
        // list is fixed-size, and an empty array gives an empty list.
        SignetResultFactory.resultMap.put("DEVICE_LIST", Arrays.asList(JsonUtil.json2Object(resp.get("deviceList").toString(), BindDeviceInfo[].class)));
    }
}
