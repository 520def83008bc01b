/*
 * Serialises any object to JSON with a new default Gson.
 */
package cn.org.bjca.sdk.core.utils;

import com.google.gson.Gson;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}
