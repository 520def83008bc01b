// Stand-in for React Native's ReadableArray (the RN runtime can't be had here): a JavaScript array handed to Java,
// built here from the items the host passes.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableArray {
    private final List<?> items;

    public ReadableArray(List<?> items) {
        this.items = items;
    }

    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(items);
    }
}
