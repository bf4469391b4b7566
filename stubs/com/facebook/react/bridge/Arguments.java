// Stand-in for React Native's Arguments: the real createMap() loads Android-only native code (see README).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Makes the maps that modules hand to JavaScript; these are plain Java maps. */
public final class Arguments {
    private Arguments() {}

    public static WritableMap createMap() {
        return new WritableMap() {
            private final Map<String, Object> values = new LinkedHashMap<>();

            @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

            @Override public void putDouble(String key, double value) { values.put(key, value); }

            @Override public void putInt(String key, int value) { values.put(key, value); }

            @Override public void putString(String key, String value) { values.put(key, value); }

            @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(values); }

            @Override public String toString() { return values.toString(); }
        };
    }
}
