// Stand-in for React Native's WritableMap (host framework, not runnable here).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    HashMap<String, Object> toHashMap();
}
