/*
 * Converts objects to JSON text and back through one shared Gson instance, using Gson's default
 * mapping.
 */
package cn.org.bjca.signet.component.core.utils;

import com.google.gson.Gson;

public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String object2Json(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T json2Object(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
