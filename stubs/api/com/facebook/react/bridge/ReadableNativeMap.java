// Stand-in for React Native's ReadableNativeMap (the RN runtime can't be had here): the ReadableMap the bridge
// hands over, built here from the entries the host passes (JavaScript numbers as Double).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {
    private final Map<String, Object> entries;

    public ReadableNativeMap(Map<String, Object> entries) {
        this.entries = entries;
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(entries);
    }
}
