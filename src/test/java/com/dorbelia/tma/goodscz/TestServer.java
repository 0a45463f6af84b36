package com.dorbelia.tma.goodscz;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.GoodsServer;

/** Starts a fresh server replacement on the port of the app's server_url setting, and waits for its answers. */
public final class TestServer {

    private static GoodsServer server;

    public static synchronized void restart() throws Exception {
        if (server != null) {
            server.stop();
        }
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = GoodsServer.start(port);
    }

    /** Runs the main looper until the condition holds (answers arrive on it), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in 10 s");
    }

    /** Lets the main looper's clock run on, for the screens' delayed messages. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
