// Stand-in for React Native's ReadableMap (the RN runtime can't be had here): a JavaScript object handed to Java.
package com.facebook.react.bridge;

public interface ReadableMap {
}
