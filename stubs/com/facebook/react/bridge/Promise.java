// Stand-in for React Native's Promise (host framework, not runnable here): the host hands one to each call.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
