package cn.org.bjca.sdk.hos.sign;

import com.facebook.react.bridge.Promise;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the pending Promise of each key; a later putPromise under the same key replaces the earlier one.
 */
public class PromiseHelper {
    private static final Map<String, Promise> PROMISES = new ConcurrentHashMap<>();

    public static void putPromise(String key, Promise promise) {
        PROMISES.put(key, promise);
    }

    /**
     * Settles the promise last stored under key, once; does nothing when none is pending.
     */
    public static void resolve(String key, String data) {
        Promise promise = PROMISES.remove(key);
        if (promise != null) {
            promise.resolve(data);
        }
    }
}
