package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.StandInAdServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in ad server on this machine and points the JVM's standard proxy settings at
 * it, and waits for callbacks that background threads post to the main looper.
 */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    public static StandInAdServer startServer() throws IOException {
        return startServer(new File("src/test/resources/server"));
    }

    public static StandInAdServer startServer(File dataFolder) throws IOException {
        StandInAdServer server = StandInAdServer.start(dataFolder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
