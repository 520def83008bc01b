package cn.org.bjca.sdk.core.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.manage.LocalDataManager;

/**
 * SDK logging; log entries waiting for upload are kept in local data under their own key.
 */
public final class Logs {

    private static final String TAG = "YWX";

    private Logs() {
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    /**
     * Removes the stored entry under key, only if it still holds value.
     */
    public static void removeLog(String key, String value) {
        if (TextUtils.equals(LocalDataManager.getString(key), value)) {
            LocalDataManager.save(key, null);
        }
    }
}
