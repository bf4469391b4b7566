package com.ixvatix.nukeit

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.facebook.react.bridge.Promise
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.command.CommandFactory
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellFactory
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The user's machine: an Apache MINA SSHD server on 127.0.0.1, with a new host key each start, that runs each command with /bin/sh. */
class LocalSshServer(val username: String = "nuke", val password: String = "secret", port: Int = 0) : AutoCloseable {
    /** The command texts the server received, in order. */
    val commands = CopyOnWriteArrayList<String>()

    private val server = SshServer.setUpDefaultServer().apply {
        host = "127.0.0.1"
        this.port = port
        keyPairProvider = SimpleGeneratorHostKeyProvider()
        passwordAuthenticator = PasswordAuthenticator { user, pass, _ -> user == username && pass == password }
        commandFactory = CommandFactory { channel, command ->
            commands.add(command)
            ProcessShellFactory(command, "/bin/sh", "-c", command).createShell(channel)
        }
        start()
    }

    val port: Int get() = server.port

    override fun close() = server.stop(true)
}

/** A Promise that keeps what a module call resolved or rejected, for a bounded wait. */
open class RecordingPromise : Promise {
    private val done = CountDownLatch(1)
    @Volatile var value: Any? = null
    @Volatile var code: String? = null
    @Volatile var message: String? = null

    override fun resolve(value: Any?) {
        this.value = value
        done.countDown()
    }

    override fun reject(code: String, message: String?, throwable: Throwable?) {
        this.code = code
        this.message = message
        done.countDown()
    }

    fun await(seconds: Long = 30): RecordingPromise {
        check(done.await(seconds, TimeUnit.SECONDS)) { "no answer in $seconds s" }
        return this
    }
}

/** Makes a module call with a RecordingPromise and waits, for a bounded time, for its answer. */
fun call(request: (RecordingPromise) -> Unit): RecordingPromise = RecordingPromise().also(request).await(30)

/** Waits, for a bounded time, for the notification that the app posts with this title. */
fun awaitNotification(context: Context, title: String, seconds: Long = 60): Notification {
    val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (true) {
        notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }?.let { return it }
        check(System.currentTimeMillis() < deadline) { "no notification \"$title\" in $seconds s" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(50)
    }
}
