package com.ixvatix.nukeit

import android.app.Notification
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The widget's configs through NukeitWidgetBridge, the widget through AppWidgetManager, and its receivers. */
@RunWith(RobolectricTestRunner::class)
class NukeitWidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalSshServer
    private lateinit var bridge: NukeitWidgetBridge

    @Before
    fun setUp() {
        server = LocalSshServer()
        bridge = NukeitPackage().createNativeModules(ReactApplicationContext(context))
            .filterIsInstance<NukeitWidgetBridge>().single()
    }

    @After
    fun tearDown() = server.close()

    private fun config(command: String, port: Int = server.port) = JSONObject()
        .put("hostname", "127.0.0.1").put("port", port)
        .put("username", server.username).put("password", server.password)
        .put("command", command).put("scriptName", "script").put("machineName", "box")
        .put("osType", "linux").toString()

    /** Hands a colour to WidgetActionReceiver as the provider does, and returns the text of its "nukeit [colour]" notification. */
    private fun execute(color: String): String {
        context.sendBroadcast(
            Intent(context, WidgetActionReceiver::class.java)
                .setAction(WidgetActionReceiver.ACTION_EXECUTE)
                .putExtra(NukeitWidgetProvider.EXTRA_COLOR, color)
        )
        ShadowLooper.idleMainLooper()
        return awaitNotification(context, "nukeit [$color]").extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun saveAndGetWidgetConfig() {
        assertEquals(true, call { bridge.saveWidgetConfig("green", config("uptime"), it) }.value)
        assertEquals(config("uptime"), call { bridge.getWidgetConfig("green", it) }.value)
        assertEquals(null, call { bridge.getWidgetConfig("red", it) }.value)
    }

    @Test
    fun getAllWidgetConfigsReturnsOnlySavedColoursAndRemoveRemovesOne() {
        call { bridge.saveWidgetConfig("yellow", "{\"command\":\"a\"}", it) }
        call { bridge.saveWidgetConfig("orange", "{\"command\":\"b\"}", it) }
        call { bridge.removeWidgetConfig("yellow", it) }
        val all = (call { bridge.getAllWidgetConfigs(it) }.value as WritableMap).toHashMap()
        assertEquals(mapOf("orange" to "{\"command\":\"b\"}"), all)
    }

    @Test
    fun eachWidgetButtonHandsItsColourToWidgetActionReceiver() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val view = widgets.getViewFor(widgets.createWidget(NukeitWidgetProvider::class.java, R.layout.widget_nukeit))
        val buttons = mapOf(R.id.btn_green to "green", R.id.btn_yellow to "yellow", R.id.btn_red to "red", R.id.btn_orange to "orange")
        for ((id, color) in buttons) {
            view.findViewById<View>(id)!!.performClick()
            ShadowLooper.idleMainLooper()
            val sent = shadowOf(context).broadcastIntents.last()
            assertEquals(WidgetActionReceiver::class.java.name, sent.component?.className)
            assertEquals(WidgetActionReceiver.ACTION_EXECUTE, sent.action)
            assertEquals(color, sent.getStringExtra(NukeitWidgetProvider.EXTRA_COLOR))
        }
        buttons.values.forEach { awaitNotification(context, "nukeit [$it]") }
    }

    @Test
    fun widgetActionRunsTheCommandInALoginShellAndNotifiesItsOutput() {
        call { bridge.saveWidgetConfig("green", config("echo 'hi there'"), it) }
        assertEquals("box › script: ✓ hi there", execute("green"))
        assertEquals("sh -lc 'echo '\\''hi there'\\'''", server.commands.last())
    }

    @Test
    fun widgetActionRefusesAHostWhoseKeyChangedSinceItsFirstRun() {
        call { bridge.saveWidgetConfig("green", config("true"), it) }
        call { bridge.saveWidgetConfig("red", config("true"), it) }
        assertEquals("box › script: ✓ Exit code 0", execute("green"))
        val port = server.port
        server.close()
        server = LocalSshServer(port = port)
        val text = execute("red")
        assertTrue(text, text.startsWith("Failed: HostKey has been changed"))
    }

    @Test
    fun widgetActionNotifiesStderrOfAFailingCommand() {
        call { bridge.saveWidgetConfig("red", config("echo broken >&2; exit 2"), it) }
        assertEquals("box › script: ✗ broken", execute("red"))
    }

    @Test
    fun widgetActionWithoutAConfigSaysNoScriptIsAssigned() {
        assertEquals("No script assigned to orange button", execute("orange"))
    }

    @Test
    fun widgetActionOnAnUnreachableHostNotifiesFailed() {
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        call { bridge.saveWidgetConfig("yellow", config("true", closedPort), it) }
        val text = execute("yellow")
        assertTrue(text, text.startsWith("Failed: "))
    }
}
