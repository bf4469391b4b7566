package com.ixvatix.nukeit

import android.appwidget.AppWidgetManager
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The hosts' part, run by the README's start command: an SSH server on 127.0.0.1 stands for the user's machine,
 * React Native's part calls each module method, Android's part presses the green widget button.
 * -Dnukeit.command, -Dnukeit.combo and -Dnukeit.osType change what it runs.
 */
@RunWith(RobolectricTestRunner::class)
class NukeitExample {
    private fun call(name: String, request: (RecordingPromise) -> Unit) {
        val promise = RecordingPromise().also(request).await(60)
        println(if (promise.code == null) "$name -> resolved ${promise.value}" else "$name -> rejected ${promise.code}: ${promise.message}")
    }

    @Test
    fun run() {
        val command = System.getProperty("nukeit.command", "uname -sn")
        val combo = System.getProperty("nukeit.combo", "ctrl+alt+t")
        val osType = System.getProperty("nukeit.osType", "linux")
        val context = RuntimeEnvironment.getApplication()
        LocalSshServer().use { server ->
            val modules = NukeitPackage().createNativeModules(ReactApplicationContext(context)).associateBy { it.name }
            val ssh = modules["NukeitSSHModule"] as NukeitSSHModule
            val bridge = modules["NukeitWidgetBridge"] as NukeitWidgetBridge

            call("testConnectivity") { ssh.testConnectivity("127.0.0.1", server.port, 3000, 3000, it) }
            call("connectSSH") { ssh.connectSSH("box", "127.0.0.1", server.port, server.username, server.password, 10000, it) }
            call("isConnected") { ssh.isConnected("box", it) }
            call("executeSSH") { ssh.executeSSH("box", command, 30000, it) }
            call("sendShortcut") { ssh.sendShortcut("box", osType, combo, 10000, it) }
            call("heartbeat") { ssh.heartbeat("box", it) }
            call("disconnectSSH") { ssh.disconnectSSH("box", it) }

            val config = org.json.JSONObject()
                .put("hostname", "127.0.0.1").put("port", server.port)
                .put("username", server.username).put("password", server.password)
                .put("command", command).put("scriptName", "example").put("machineName", "localhost")
                .put("osType", osType)
            call("saveWidgetConfig") { bridge.saveWidgetConfig("green", config.toString(), it) }
            call("saveWidgetConfig") { bridge.saveWidgetConfig("red", config.toString(), it) }
            call("getWidgetConfig") { bridge.getWidgetConfig("green", it) }
            call("removeWidgetConfig") { bridge.removeWidgetConfig("red", it) }
            call("getAllWidgetConfigs") { bridge.getAllWidgetConfigs(it) }

            val widgets = shadowOf(AppWidgetManager.getInstance(context))
            val widgetId = widgets.createWidget(NukeitWidgetProvider::class.java, R.layout.widget_nukeit)
            widgets.getViewFor(widgetId).findViewById<android.view.View>(R.id.btn_green)!!.performClick()
            ShadowLooper.idleMainLooper()
            val notification = awaitNotification(context, "nukeit [green]")
            println("notification: ${notification.extras.getString(android.app.Notification.EXTRA_TITLE)} | ${notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)}")
        }
    }
}
