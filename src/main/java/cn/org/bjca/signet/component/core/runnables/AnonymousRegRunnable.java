/*
 * Registers an anonymous user: run posts the app id, anonymous id and auth code to
 * m2/anonymousreg. PrecheckRunnable.saveUser then stores the returned user and picks the next
 * step, which is sent to the handler as the message code.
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
 * Registers an anonymous user (1020) by its id and auth code at "m2/anonymousreg".
 */
public class AnonymousRegRunnable implements Runnable {

    private Context context;
    private Handler handler;
    private Bundle bundle;

    public AnonymousRegRunnable(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        try {
            Map<String, String> request = new HashMap<>();
            request.put("appId", ShareStoreUtil.getInfo(context, "APP_ID"));
            request.put("anonymousId", bundle.getString("BUNDLE_KEY_ANONYMOUS_ID"));
            request.put("authCode", bundle.getString("BUNDLE_KEY_ANONYMOUS_AUTHCODE"));
            // saveUser calls check before it stores anything, so a rejected code keeps nothing;
            // the step is 2025 when the server has no phone, 2114 when live check is on, else
            // 2023.
            AndroidUtil.sendMessage(PrecheckRunnable.saveUser(context, HttpUtil.postRequest(context, "m2/anonymousreg", request, UserActiveResponse.class)), null, handler);
        } catch (SignetApiException e) {
            AndroidUtil.handleException(e, handler);
        }
    }
}
