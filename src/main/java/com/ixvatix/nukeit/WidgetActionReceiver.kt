/*
 * Runs the script assigned to a pressed widget button on a remote machine over SSH and shows the
 * result as a notification. onReceive accepts only ACTION_EXECUTE and passes the color to a shared
 * single-thread executor. executeForColor loads that color's JSON config from the preferences the
 * bridge writes, opens a password-authenticated session, runs the command on an exec channel and
 * hands trimmed stdout or stderr to showNotification. Host keys are kept in a known_hosts file in
 * the app's files directory.
 */
package com.ixvatix.nukeit

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONObject

class WidgetActionReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_EXECUTE = "com.ixvatix.nukeit.WIDGET_EXECUTE"
        private const val CHANNEL_ID = "nukeit_widget"
        private const val CHANNEL_NAME = "Widget Script Results"
        /**
         * This executor is shared by all receiver instances, so presses run one at a time in
         * arrival order and a slow host delays later presses.
         */
        private val executor = Executors.newSingleThreadExecutor()
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_EXECUTE) return

        val color = intent.getStringExtra(NukeitWidgetProvider.EXTRA_COLOR) ?: return
        // goAsync keeps the broadcast alive after onReceive returns; finish() in the finally block
        // releases it even if execution throws.
        val pendingResult = goAsync()

        executor.submit {
            try {
                executeForColor(context, color)
            } finally {
                pendingResult.finish()
            }
        }
    }

    private fun executeForColor(context: Context, color: String) {
        ensureNotificationChannel(context)

        val prefs = context.getSharedPreferences(NukeitWidgetProvider.PREFS_NAME, Context.MODE_PRIVATE)
        val configJson = prefs.getString("widget_$color", null)

        if (configJson == null) {
            showNotification(context, color, false, "No script assigned to $color button")
            return
        }

        var sshSession: Session? = null
        try {
            // Any missing required field makes getString or getInt throw JSONException, which the
            // catch below reports as "Failed: ..."; only osType has a default.
            val config = JSONObject(configJson)
            val hostname = config.getString("hostname")
            val port = config.getInt("port")
            val username = config.getString("username")
            val password = config.getString("password")
            var command = config.getString("command")
            val scriptName = config.getString("scriptName")
            val machineName = config.getString("machineName")
            val osType = config.optString("osType", "linux")

            // Wrap the command in a login shell, escaping single quotes
            if (osType == "linux" || osType == "macos") {
                // Example: echo 'hi' becomes sh -lc 'echo '\''hi'\''', where each quote closes the
                // quoted text, adds an escaped quote and reopens it. Any other osType sends the
                // command unchanged.
                val escaped = command.replace("'", "'\\''")
                command = "sh -lc '$escaped'"
            }

            val jsch = JSch()
            // Trust a host's key the first time it is seen, and refuse the host if that key later changes
            jsch.setKnownHosts(File(context.filesDir, "known_hosts").apply { createNewFile() }.path)
            // JSch records hosts on non-default ports as [host]:port, so the lookup must use the
            // same form or a known host on another port would look new.
            val hostKeyName = if (port == 22) hostname else "[$hostname]:$port"
            sshSession = jsch.getSession(username, hostname, port)
            sshSession.setPassword(password)
            sshSession.setConfig("StrictHostKeyChecking", if (jsch.hostKeyRepository.getHostKey(hostKeyName, null).isNullOrEmpty()) "no" else "yes")
            sshSession.setConfig("PreferredAuthentications", "password,keyboard-interactive")
            // timeout sets the socket read timeout in milliseconds, while connect(30000) limits
            // the handshake separately.
            sshSession.timeout = 30000
            sshSession.connect(30000)

            val channel = sshSession.openChannel("exec") as ChannelExec
            channel.setCommand(command)
            // The remote command gets no stdin.
            channel.inputStream = null

            val outputStream = ByteArrayOutputStream()
            val errorStream = ByteArrayOutputStream()
            channel.outputStream = outputStream
            channel.setErrStream(errorStream)

            channel.connect(30000)

            // Wait for completion with 60s timeout
            val startTime = System.currentTimeMillis()
            // Polls every 100 ms for up to 60 s. If the command is still running then, JSch still
            // reports exit status -1, which is shown as a failure reading "Exit code -1" unless
            // stderr has text.
            while (!channel.isClosed && System.currentTimeMillis() - startTime < 60000) {
                Thread.sleep(100)
            }

            val exitStatus = channel.exitStatus
            val stdout = outputStream.toString("UTF-8").trim()
            val stderr = errorStream.toString("UTF-8").trim()

            channel.disconnect()
            sshSession.disconnect()

            // Only exit status 0 counts as success. Output is cut to 200 characters, so a
            // 500-character stdout keeps only its first 200.
            val success = exitStatus == 0
            val output = if (success) {
                if (stdout.isNotEmpty()) stdout.take(200) else "Exit code 0"
            } else {
                if (stderr.isNotEmpty()) stderr.take(200) else "Exit code $exitStatus"
            }

            // Example: "web › backup: ✓ done".
            showNotification(context, color, success, "$machineName › $scriptName: ${if (success) "✓" else "✗"} $output")
        } catch (e: Exception) {
            val errMsg = e.message?.take(200) ?: "Unknown error"
            showNotification(context, color, false, "Failed: $errMsg")
        } finally {
            // Covers the exception path, where the disconnect calls above were skipped.
            sshSession?.disconnect()
        }
    }

    private fun ensureNotificationChannel(context: Context) {
        // Notification channels exist only from API 26; earlier versions post without one. The
        // channel is created on the first call and reused afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH).apply {
                    description = "Script execution results from nukeit widget"
                    enableVibration(true)
                }
                manager.createNotificationChannel(channel)
            }
        }
    }

    private fun showNotification(context: Context, color: String, success: Boolean, message: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val smallIcon = if (success) {
            android.R.drawable.ic_dialog_info
        } else {
            android.R.drawable.ic_dialog_alert
        }

        val title = "nukeit [$color]"

        // BigTextStyle lets the expanded notification show the whole message, and setAutoCancel
        // dismisses it on tap. Since the ID is per color, a new result for a color replaces that
        // color's previous one.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()

        // Use a notification ID per color so results of different colors don't overwrite each other
        manager.notify(color.hashCode(), notification)
    }
}
