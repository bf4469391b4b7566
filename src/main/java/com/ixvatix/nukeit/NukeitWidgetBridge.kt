/*
 * Lets the React Native JavaScript side save, read, remove and list the JSON configuration for
 * each widget color, using the preferences file named by NukeitWidgetProvider.PREFS_NAME. Each
 * entry is stored under "widget_" plus the color. WidgetActionReceiver reads that same key when a
 * button is pressed, so whatever is saved here is what a press later runs.
 */
package com.ixvatix.nukeit

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class NukeitWidgetBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "NukeitWidgetBridge"

    @ReactMethod
    fun saveWidgetConfig(color: String, configJson: String, promise: Promise) {
        try {
            val prefs = reactApplicationContext.getSharedPreferences(NukeitWidgetProvider.PREFS_NAME, Context.MODE_PRIVATE)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the promise can resolve before the disk write finishes. The JSON is
            // stored as given, without parsing.
            prefs.edit().putString("widget_$color", configJson).apply()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("WIDGET_SAVE_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun getWidgetConfig(color: String, promise: Promise) {
        try {
            val prefs = reactApplicationContext.getSharedPreferences(NukeitWidgetProvider.PREFS_NAME, Context.MODE_PRIVATE)
            // Resolves null rather than rejecting when no config exists for that color.
            promise.resolve(prefs.getString("widget_$color", null))
        } catch (e: Exception) {
            promise.reject("WIDGET_LOAD_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun removeWidgetConfig(color: String, promise: Promise) {
        try {
            val prefs = reactApplicationContext.getSharedPreferences(NukeitWidgetProvider.PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().remove("widget_$color").apply()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("WIDGET_REMOVE_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun getAllWidgetConfigs(promise: Promise) {
        try {
            val prefs = reactApplicationContext.getSharedPreferences(NukeitWidgetProvider.PREFS_NAME, Context.MODE_PRIVATE)
            val result = Arguments.createMap()
            // Only these four colors are read. A config saved under any other color string is
            // stored but never listed, and colors with no config are left out of the map instead
            // of being set to null.
            for (color in listOf("green", "yellow", "red", "orange")) {
                val value = prefs.getString("widget_$color", null)
                if (value != null) {
                    result.putString(color, value)
                }
            }
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("WIDGET_LOAD_ALL_ERROR", e.message, e)
        }
    }
}
