// Stand-in for React Native's Arguments (host framework, not runnable here).
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
