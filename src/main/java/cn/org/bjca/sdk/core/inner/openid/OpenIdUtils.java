package cn.org.bjca.sdk.core.inner.openid;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.utils.DeviceUtil;

/**
 * The user's id as seen by one client: md5 of client id and user id.
 */
public final class OpenIdUtils {

    private OpenIdUtils() {
    }

    public static String getOpenId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return DeviceUtil.getMd5Value(GlobalValue.getInstance().getClientId() + ":" + userId);
    }
}
