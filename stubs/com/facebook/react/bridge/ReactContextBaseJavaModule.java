// Stand-in for React Native's ReactContextBaseJavaModule: the real bridge cannot run on a JVM (see README).
package com.facebook.react.bridge;

/** A native module that keeps the context it was made with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
