package com.ixvatix.nukeit

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SSH module, as NukeitPackage hands it to React Native, against a real SSH server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class NukeitSSHModuleTest {
    private lateinit var server: LocalSshServer
    private lateinit var ssh: NukeitSSHModule

    @Before
    fun setUp() {
        server = LocalSshServer()
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        ssh = NukeitPackage().createNativeModules(context).filterIsInstance<NukeitSSHModule>().single()
    }

    @After
    fun tearDown() = server.close()

    private fun map(request: (RecordingPromise) -> Unit): Map<String, Any?> {
        val promise = call(request)
        assertEquals(null, promise.code)
        return (promise.value as WritableMap).toHashMap()
    }

    private fun connect(password: String = server.password) =
        call { ssh.connectSSH("box", "127.0.0.1", server.port, server.username, password, 10000, it) }

    @Test
    fun testConnectivityFindsTheRunningServer() {
        val result = map { ssh.testConnectivity("127.0.0.1", server.port, 3000, 3000, it) }
        assertEquals(true, result["reachable"])
        assertEquals("tcp", result["method"])
        assertTrue(result["latency"] is Double)
    }

    @Test
    fun testConnectivityIsUnreachableForANameThatDoesNotResolve() {
        val result = map { ssh.testConnectivity("nukeit-no-such-host.invalid", 22, 3000, 3000, it) }
        assertEquals(false, result["reachable"])
        assertEquals(null, result["latency"])
    }

    @Test
    fun connectIsConnectedAndDisconnect() {
        assertEquals(true, (connect().value as WritableMap).toHashMap()["connected"])
        assertEquals(true, call { ssh.isConnected("box", it) }.value)
        assertEquals(true, map { ssh.disconnectSSH("box", it) }["disconnected"])
        assertEquals(false, call { ssh.isConnected("box", it) }.value)
    }

    @Test
    fun connectWithAWrongPasswordRejects() {
        assertEquals("SSH_CONNECT_ERROR", connect("wrong").code)
        assertEquals(false, call { ssh.isConnected("box", it) }.value)
    }

    @Test
    fun connectRefusesAHostWhoseKeyChangedSinceItsFirstConnect() {
        connect()
        call { ssh.disconnectSSH("box", it) }
        val port = server.port
        server.close()
        server = LocalSshServer(port = port)
        val promise = connect()
        assertEquals("SSH_CONNECT_ERROR", promise.code)
        assertTrue(promise.message, promise.message!!.startsWith("HostKey has been changed"))
    }

    @Test
    fun executeSSHReturnsStdoutStderrAndExitCodeApart() {
        connect()
        val result = map { ssh.executeSSH("box", "echo out; echo err >&2; exit 3", 30000, it) }
        assertEquals("out\n", result["stdout"])
        assertEquals("err\n", result["stderr"])
        assertEquals(3, result["exitCode"])
    }

    @Test
    fun executeSSHOnAnUnknownMachineRejects() {
        val promise = call { ssh.executeSSH("nobody", "true", 30000, it) }
        assertEquals("SSH_EXEC_ERROR", promise.code)
        assertEquals("No SSH session for machine nobody", promise.message)
    }

    @Test
    fun sendShortcutOnLinuxSendsTheMappedKeysToXdotool() {
        connect()
        val result = map { ssh.sendShortcut("box", "linux", "Ctrl + shift + esc", 10000, it) }
        assertEquals(true, result["sent"])
        assertEquals("DISPLAY=:0 xdotool key ctrl+shift+Escape", server.commands.last())
    }

    @Test
    fun sendShortcutOnMacosUsesOsascriptAndOtherwiseEchoesUnsupported() {
        connect()
        map { ssh.sendShortcut("box", "macOS", "shift+a", 10000, it) }
        assertEquals(
            "osascript -e 'tell application \"System Events\" to keystroke \"a\" using {shift down}'",
            server.commands.last()
        )
        val result = map { ssh.sendShortcut("box", "plan9", "ctrl+c", 10000, it) }
        assertEquals("echo 'Unsupported OS for shortcut: plan9'", server.commands.last())
        assertEquals("Unsupported OS for shortcut: plan9\n", result["stdout"])
    }

    @Test
    fun heartbeatIsTrueForALiveSessionAndFalseForAnUnknownOne() {
        connect()
        assertEquals(true, call { ssh.heartbeat("box", it) }.value)
        assertEquals(false, call { ssh.heartbeat("nobody", it) }.value)
    }
}
