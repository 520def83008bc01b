/*
 * Finds a user back on this device. activeDevice posts the app id and the bundle's name, card
 * type, card number and enterprise to m2/activedevice, and hands the answer to
 * PrecheckRunnable.saveUser. saveUser stores the user and returns a step code, which run sends to
 * the handler. A failing request or an error answer becomes a handler error message instead.
 */
package cn.org.bjca.signet.component.core.runnables;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UserActiveResponse;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;
import cn.org.bjca.signet.component.core.utils.AndroidUtil;
import cn.org.bjca.signet.component.core.utils.HttpUtil;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a user back on this device (1007, and the find-back pages) by name, card type and number
 * (and enterprise) at "m2/activedevice".
 */
public class ActiveDeviceRunnable implements Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;

    public ActiveDeviceRunnable(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        try {
            AndroidUtil.sendMessage(activeDevice(context, bundle), null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }

    /**
     * Static, so the same lookup can also run synchronously; it returns 2025, 2114 or 2023 as
     * saveUser decides, or throws when the answer's errCode is not "0".
     */
    public static int activeDevice(Context context, Bundle bundle) throws SignetApiException {
        Map<String, String> request = new HashMap<>();
        request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
        request.put("userName", bundle.getString("BUNDLE_KEY_USER_NAME"));
        request.put("cardType", bundle.getString("BUNDLE_KEY_CARD_TYPE"));
        request.put("cardNumber", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
        // Bundle.getString returns null for a missing key, so a request without an enterprise
        // sends enterOrg as null.
        request.put("enterOrg", bundle.getString("BUNDLE_KEY_ENTER_ORG"));
        return PrecheckRunnable.saveUser(context, HttpUtil.postRequest(context, "m2/activedevice", request, UserActiveResponse.class));
    }
}
