// Stand-in for React Native's NativeModule (host framework, not runnable here).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void onCatalystInstanceDestroy();
}
