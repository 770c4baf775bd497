/*
 * Starts the portal process once per JVM on a free local port, waits until it accepts connections,
 * then points portal.url at it. waitUntil drives the main looper so asynchronous deliveries happen
 * inside a test.
 */
package eu.caldaro.reserveerboot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Starts the stand-in portal once, with the README's command, and points portal.url at it. */
final class Portal {

    /**
     * Stays 0 until the process is started. Because it is static, later test classes reuse the
     * same process.
     */
    private static int port;

    static synchronized void start() throws Exception {
        if (port == 0) {
            // The port is released before the child process binds it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process process = new ProcessBuilder("java", "stubs/PortalStub.java", "" + port).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (IOException e) {
                    // Gives up after 201 failed connects about 100 ms apart, roughly 20 seconds,
                    // and rethrows the last error.
                    if (i == 200)
                        throw e;
                    Thread.sleep(100);
                }
            }
        }
        // The property is set on every call, even when the process is already running.
        System.setProperty("portal.url", "http://127.0.0.1:" + port + "/");
    }

    /** Runs the main looper, where Volley and local broadcasts deliver, until done or 20 seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}
