// Stand-in for React Native's NativeModule: the real bridge cannot run on a JVM (see README).
package com.facebook.react.bridge;

/** A native module, known to JavaScript by its name. */
public interface NativeModule {
    String getName();
}
