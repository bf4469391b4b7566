// Stand-in for React Native's Promise: the real bridge cannot run on a JVM (see README).
package com.facebook.react.bridge;

/** The answer a module method gives back to JavaScript. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);
}
