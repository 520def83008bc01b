// Stand-in for React Native's Promise (the RN runtime can't be had here): how a @ReactMethod answers JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
