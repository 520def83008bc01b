/*
 * Checks a string for null or zero length, and decodes Base64 text that has no line breaks.
 */
package cn.org.bjca.signet.component.core.utils;

import android.util.Base64;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static byte[] base64Decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
