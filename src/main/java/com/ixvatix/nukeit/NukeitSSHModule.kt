package com.ixvatix.nukeit

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NukeitSSHModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private data class SSHSession(val session: Session, val jsch: JSch)

    private val sessions = ConcurrentHashMap<String, SSHSession>()
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    override fun getName(): String = "NukeitSSHModule"

    @ReactMethod
    fun testConnectivity(host: String, port: Int, icmpTimeout: Int, tcpTimeout: Int, promise: Promise) {
        executor.submit {
            try {
                // Attempt TCP connection via JSch (a quick probe)
                val jsch = JSch()
                val session = jsch.getSession("test", host, port)
                session.setConfig("StrictHostKeyChecking", "no")
                val timeout = maxOf(icmpTimeout, tcpTimeout)
                session.timeout = timeout

                val startTime = System.currentTimeMillis()
                try {
                    session.connect(timeout)
                    val latency = System.currentTimeMillis() - startTime
                    session.disconnect()

                    val map = Arguments.createMap().apply {
                        putBoolean("reachable", true)
                        putString("method", "tcp")
                        putDouble("latency", latency.toDouble())
                    }
                    promise.resolve(map)
                } catch (connectEx: Exception) {
                    // If auth failed, the host IS reachable (just rejected auth)
                    val latency = System.currentTimeMillis() - startTime
                    val isAuthError = connectEx.message?.contains("Auth", ignoreCase = true) == true ||
                                      connectEx.message?.contains("refused", ignoreCase = true) == true ||
                                      connectEx.message?.contains("reject", ignoreCase = true) == true

                    val map = Arguments.createMap().apply {
                        putBoolean("reachable", isAuthError)
                        putString("method", "tcp")
                        if (isAuthError) putDouble("latency", latency.toDouble())
                    }
                    promise.resolve(map)
                }
            } catch (e: Exception) {
                promise.reject("SSH_TEST_ERROR", e.message, e)
            }
        }
    }

    @ReactMethod
    fun connectSSH(machineId: String, host: String, port: Int, username: String, password: String, readyTimeout: Int, promise: Promise) {
        executor.submit {
            try {
                // Disconnect existing session if any
                sessions.remove(machineId)?.session?.disconnect()

                val jsch = JSch()
                // Trust a host's key the first time it is seen, and refuse the host if that key later changes
                jsch.setKnownHosts(File(reactApplicationContext.filesDir, "known_hosts").apply { createNewFile() }.path)
                val hostKeyName = if (port == 22) host else "[$host]:$port"
                val session = jsch.getSession(username, host, port)
                session.setPassword(password)

                session.setConfig("StrictHostKeyChecking", if (jsch.hostKeyRepository.getHostKey(hostKeyName, null).isNullOrEmpty()) "no" else "yes")
                // Allow password auth and keyboard-interactive
                session.setConfig("PreferredAuthentications", "password,keyboard-interactive")

                session.timeout = readyTimeout
                // Enable server alive messages to keep connection alive
                session.setServerAliveInterval(10000) // every 10 seconds
                session.setServerAliveCountMax(3)     // 3 retries before disconnect

                session.connect(readyTimeout)
                sessions[machineId] = SSHSession(session, jsch)

                val result = Arguments.createMap().apply {
                    putBoolean("connected", true)
                }
                promise.resolve(result)
            } catch (e: Exception) {
                promise.reject("SSH_CONNECT_ERROR", e.message, e)
            }
        }
    }

    @ReactMethod
    fun disconnectSSH(machineId: String, promise: Promise) {
        executor.submit {
            try {
                sessions.remove(machineId)?.session?.disconnect()
                val result = Arguments.createMap().apply {
                    putBoolean("disconnected", true)
                }
                promise.resolve(result)
            } catch (e: Exception) {
                promise.reject("SSH_DISCONNECT_ERROR", e.message, e)
            }
        }
    }

    @ReactMethod
    fun executeSSH(machineId: String, command: String, timeoutMs: Int, promise: Promise) {
        executor.submit {
            try {
                val sshSession = sessions[machineId]
                    ?: throw Exception("No SSH session for machine $machineId")

                val session = sshSession.session
                if (!session.isConnected) {
                    sessions.remove(machineId)
                    throw Exception("SSH session is disconnected")
                }

                val channel = session.openChannel("exec") as ChannelExec
                channel.setCommand(command)
                channel.inputStream = null

                val stdout = ByteArrayOutputStream()
                val stderr = ByteArrayOutputStream()
                channel.outputStream = stdout
                channel.setErrStream(stderr)

                channel.connect(30000) // channel connect timeout

                // Wait for command to finish with timeout
                val effectiveTimeout = if (timeoutMs > 0) timeoutMs.toLong() else 60000L
                val startTime = System.currentTimeMillis()

                while (!channel.isClosed) {
                    if (System.currentTimeMillis() - startTime >= effectiveTimeout) {
                        break
                    }
                    Thread.sleep(100)
                }

                val exitCode = channel.exitStatus
                val stdoutStr = stdout.toString("UTF-8")
                val stderrStr = stderr.toString("UTF-8")

                channel.disconnect()

                val result = Arguments.createMap().apply {
                    putString("stdout", stdoutStr)
                    putString("stderr", stderrStr)
                    putInt("exitCode", exitCode)
                }
                promise.resolve(result)
            } catch (e: Exception) {
                promise.reject("SSH_EXEC_ERROR", e.message, e)
            }
        }
    }

    @ReactMethod
    fun sendShortcut(machineId: String, osType: String, combo: String, timeoutMs: Int, promise: Promise) {
        executor.submit {
            try {
                val sshSession = sessions[machineId]
                    ?: throw Exception("No SSH session for machine $machineId")

                val session = sshSession.session
                if (!session.isConnected) {
                    sessions.remove(machineId)
                    throw Exception("SSH session is disconnected")
                }

                val parts = combo.split("+").map { it.trim() }

                val formattedKeys = parts.map { key: String ->
                    when (key.lowercase()) {
                        "enter", "return" -> "Return"
                        "esc", "escape" -> "Escape"
                        "tab" -> "Tab"
                        "backspace" -> "BackSpace"
                        "delete", "del" -> "Delete"
                        "up" -> "Up"
                        "down" -> "Down"
                        "left" -> "Left"
                        "right" -> "Right"
                        "ctrl", "control" -> "ctrl"
                        "shift" -> "shift"
                        "alt" -> "alt"
                        "cmd", "command", "super", "meta", "win" -> "super"
                        "space" -> "space"
                        "f1" -> "F1"
                        "f2" -> "F2"
                        "f3" -> "F3"
                        "f4" -> "F4"
                        "f5" -> "F5"
                        "f6" -> "F6"
                        "f7" -> "F7"
                        "f8" -> "F8"
                        "f9" -> "F9"
                        "f10" -> "F10"
                        "f11" -> "F11"
                        "f12" -> "F12"
                        else -> key
                    }
                }

                val xKey = formattedKeys.joinToString("+")

                val command = when (osType.lowercase()) {
                    "macos" -> {
                        val baseKey = parts.last()
                        val modifiers = parts.dropLast(1).map { "${it.lowercase()} down" }.joinToString(", ")
                        "osascript -e 'tell application \"System Events\" to keystroke \"$baseKey\" using {$modifiers}'"
                    }
                    "linux" -> {
                        // xdotool is required on Linux
                        "DISPLAY=:0 xdotool key $xKey"
                    }
                    else -> {
                        "echo 'Unsupported OS for shortcut: $osType'"
                    }
                }

                val channel = session.openChannel("exec") as ChannelExec
                channel.setCommand(command)
                channel.inputStream = null

                val stdout = ByteArrayOutputStream()
                val stderr = ByteArrayOutputStream()
                channel.outputStream = stdout
                channel.setErrStream(stderr)

                channel.connect(10000)

                val effectiveTimeout = if (timeoutMs > 0) timeoutMs.toLong() else 10000L
                val startTime = System.currentTimeMillis()

                while (!channel.isClosed) {
                    if (System.currentTimeMillis() - startTime >= effectiveTimeout) {
                        break
                    }
                    Thread.sleep(100)
                }

                val exitCode = channel.exitStatus
                channel.disconnect()

                val result = Arguments.createMap().apply {
                    putString("stdout", stdout.toString("UTF-8"))
                    putString("stderr", stderr.toString("UTF-8"))
                    putInt("exitCode", exitCode)
                    putBoolean("sent", true)
                }
                promise.resolve(result)
            } catch (e: Exception) {
                promise.reject("SSH_SHORTCUT_ERROR", e.message, e)
            }
        }
    }

    @ReactMethod
    fun isConnected(machineId: String, promise: Promise) {
        try {
            val sshSession = sessions[machineId]
            val connected = sshSession?.session?.isConnected ?: false
            promise.resolve(connected)
        } catch (e: Exception) {
            promise.resolve(false)
        }
    }

    /**
     * Lightweight heartbeat ping to keep the SSH session alive.
     * Sends a keep-alive packet without creating an exec channel.
     */
    @ReactMethod
    fun heartbeat(machineId: String, promise: Promise) {
        executor.submit {
            try {
                val sshSession = sessions[machineId]
                if (sshSession == null || !sshSession.session.isConnected) {
                    promise.resolve(false)
                    return@submit
                }

                // Send a keep-alive message to the server
                sshSession.session.sendKeepAliveMsg()
                promise.resolve(true)
            } catch (e: Exception) {
                // If keep-alive fails, remove the dead session
                sessions.remove(machineId)?.session?.disconnect()
                promise.resolve(false)
            }
        }
    }
}
