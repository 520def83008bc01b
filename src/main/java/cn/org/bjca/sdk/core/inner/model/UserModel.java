package cn.org.bjca.sdk.core.inner.model;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.openid.OpenIdUtils;
import cn.org.bjca.sdk.core.manage.LocalDataManager;

/**
 * The current user as kept in local data: a certificate exists once an msspId is stored.
 */
public final class UserModel {

    private UserModel() {
    }

    public static boolean existsCert() {
        return !TextUtils.isEmpty(LocalDataManager.getString("msspId"));
    }

    public static String getUserId() {
        return LocalDataManager.getString("userId");
    }

    public static String getOpenId() {
        return OpenIdUtils.getOpenId(getUserId());
    }
}
