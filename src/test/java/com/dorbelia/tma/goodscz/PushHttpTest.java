/*
 * Starts a loopback HTTP server before each test and runs the imported request classes against it.
 * Results are read back through Req, which records the body or exception its callbacks receive.
 * The server's one handler echoes the request method, a space and the raw request body, so the
 * recorded body shows which verb was sent and with what payload. The /down path answers 503, and
 * /slow sleeps two seconds before replying, which leaves a window while a request is still open.
 * Each test gets a fresh server on a port the OS picks, and Req reads that port when it builds its
 * URL.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.*;

import com.igexin.push.e.a.a;
import com.igexin.push.e.a.b;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

/** The push SDK's HTTP exchange against a local server that echoes "METHOD body", answers 503 on /down, waits on /slow. */
@RunWith(RobolectricTestRunner.class)
public class PushHttpTest {

    /**
     * Recreated by setUp and stopped by tearDown for every test; Req builds each URL from the port
     * this instance bound.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, so no fixed port can clash; backlog 0 asks for
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" catches every path, so the handler branches on the path itself.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/slow")) {
                try {
                    // Holds the exchange open long enough for the abort test to act while the
                    // request is pending; an interrupt only ends the wait early.
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The reply always starts with the method and one space, so a request without a body
            // comes back as exactly "GET ".
            out.write((ex.getRequestMethod() + " ").getBytes());
            try (InputStream in = ex.getRequestBody()) {
                for (int c; (c = in.read()) >= 0; ) {
                    out.write(c);
                }
            }
            // The content length is set to the exact buffered size before the body is written;
            // /down still carries the echoed text, but with status 503.
            ex.sendResponseHeaders(path.equals("/down") ? 503 : 200, out.size());
            ex.getResponseBody().write(out.toByteArray());
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once instead of waiting for open exchanges, such as a /slow
        // request still sleeping.
        server.stop(0);
    }

    @Test
    public void bodyIsPostedNoBodyIsAGetAndOtherStatusesFail() {
        // The bytes placed on the request are expected back after "POST ", which shows that a
        // request with a payload goes out as a POST.
        Req post = new Req("/push");
        post.f_2 = "cid=1".getBytes();
        new a(post).a_();
        assertEquals("POST cid=1", new String(post.body));
        assertNull(post.error);

        // With nothing set, the reply is just the verb plus the handler's space.
        Req get = new Req("/push");
        new a(get).a_();
        assertEquals("GET ", new String(get.body));

        // For the 503 reply the test expects an exception that is both thrown and passed to the
        // error callback, and no body delivered.
        Req down = new Req("/down");
        try {
            new a(down).a_();
            fail();
        } catch (Exception e) {
            assertEquals("Http response code is : 503", e.getMessage());
            assertEquals(e, down.error);
            assertNull(down.body);
        }
    }

    @Test
    public void abortStopsTheRequestInFlight() throws Exception {
        // /slow keeps the request open for two seconds while the main thread acts on it.
        Req r = new Req("/slow");
        a task = new a(r);
        // The request runs on its own thread because the call blocks until the server replies; its
        // exception is ignored here and the outcome is checked through fields and callbacks
        // instead.
        Thread t = new Thread(() -> {
            try {
                task.a_();
            } catch (Exception ignored) {
            }
        });
        t.start();
        // Polls every 10 ms until b is non-null. The loop also ends if the worker dies first, so
        // it cannot spin forever.
        while (task.b == null && t.isAlive()) {
            Thread.sleep(10);
        }
        task.f();
        // The 3000 ms join is longer than the server's 2000 ms sleep, so the worker should have
        // ended before the asserts run.
        t.join(3000);
        assertTrue(task.b.isAborted());
        assertNull(task.c);
        // The recorded outcome must be an error with no body.
        assertTrue(r.error != null && r.body == null);
    }

    /**
     * An inner class, so it can read the running server's port; it keeps whatever the two
     * callbacks hand it so tests can assert on it.
     */
    private class Req extends b {
        byte[] body;
        Exception error;

        Req(String path) {
            // The URL is stored in inherited field e and built per instance, so it always points
            // at this test's server.
            e = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        public void a(byte[] body) {
            this.body = body;
        }

        @Override
        public void a(Exception error) {
            this.error = error;
        }
    }
}
