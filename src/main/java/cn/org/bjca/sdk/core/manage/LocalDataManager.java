package cn.org.bjca.sdk.core.manage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local key/value data of the SDK (stampPic, msspId, deviceId, clientId), kept in SharedPreferences.
 * Callers pass no Context: the preferences are opened on the running application each time.
 */
public final class LocalDataManager {

    private static final String PREFS_NAME = "ywx_local_data";

    private LocalDataManager() {
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    /**
     * A null value removes the key.
     */
    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
