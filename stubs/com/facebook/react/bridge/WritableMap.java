// Stand-in for React Native's WritableMap: the real bridge cannot run on a JVM (see README).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map that a module fills and hands to JavaScript. */
public interface WritableMap {
    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    HashMap<String, Object> toHashMap();
}
