// Stand-in for React Native's ReactApplicationContext: the real bridge cannot run on a JVM (see README).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** The Android context that React Native hands to native modules. */
public class ReactApplicationContext extends ContextWrapper {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
