/*
 * Reads and writes string settings in two private SharedPreferences files, the current store and
 * the old one, and moves the old user list into the database. Both setters commit synchronously,
 * so the value is on disk when they return. Both getters return an empty string for a missing key.
 * updateData reads the old list through getOldInfo and hands each user's entries to the DAO one at
 * a time.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;

import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Settings of the component in SharedPreferences. The old store of earlier versions kept the users
 * under "KEY_USER_LIST" as JSON {msspID: {infoKey: value}}; updateData moves them into CoreDataBaseDao.
 */
public class ShareStoreUtil {

    private static final String STORE = "signet_core_store";
    private static final String OLD_STORE = "signet_store";

    public static void setInfo(Context context, String key, String value) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getInfo(Context context, String key) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setOldInfo(Context context, String key, String value) {
        context.getSharedPreferences(OLD_STORE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getOldInfo(Context context, String key) {
        return context.getSharedPreferences(OLD_STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void updateData(Context context) {
        // The TypeToken keeps the nested generic type, so Gson builds maps of strings rather than
        // untyped maps.
        Map<String, Map<String, String>> users = new Gson().fromJson(getOldInfo(context, "KEY_USER_LIST"),
                new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
        // Each info key becomes its own updateInfo call, so a user with _USER_NAME and
        // _RSA_SIGN_CERT gets two calls under the same msspID.
        for (Map.Entry<String, Map<String, String>> user : users.entrySet()) {
            for (Map.Entry<String, String> info : user.getValue().entrySet()) {
                dao.updateInfo(user.getKey(), info.getKey(), info.getValue());
            }
        }
    }
}
