package com.dorbelia.tma.goodscz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.GoodsServer;

/** Starts a fresh server replacement on the port of the app's server_url setting, and waits for its answers. */
public final class TestServer {

    private static GoodsServer server;

    /**
     * Synchronized so two restarts cannot both start a server. The old server is stopped first to
     * free the port.
     */
    public static synchronized void restart() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Uri.getPort gives -1 when server_url has no explicit port, and no server can bind to
        // that.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = GoodsServer.start(port);
    }

    /** Restarts the server replacement on a copy of the seed data that {@code change} (may be null) edits. */
    public static void restart(Consumer<JSONObject> change) throws Exception {
        // The path is relative, so tests must run from the directory that holds stubs/.
        JSONObject db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        if (change != null) {
            change.accept(db);
        }
        Path seed = Files.createTempFile("seed", ".json");
        seed.toFile().deleteOnExit();
        Files.write(seed, db.toJSONString().getBytes(StandardCharsets.UTF_8));
        // GoodsServer reads this property only in its constructor. Clearing it in finally makes a
        // later restart() load the default seed again.
        System.setProperty("seed", seed.toString());
        try {
            restart();
        } finally {
            System.clearProperty("seed");
        }
    }

    /** Signs in through the launcher screen (password 123456); returns the intent it opens MainActivity with. */
    public static Intent signIn(String loginName) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(loginName);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps a row of the 我的 page (MyInfoNewActivity); returns the intent it opens its screen with. */
    public static Intent myInfoRow(int row) {
        MyInfoNewActivity info = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        info.findViewById(row).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    /** Calls an endpoint through the app's HttpClientApi and returns its successful answer. */
    public static Result call(String endpoint, String postdata) throws Exception {
        Result[] out = {null};
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", postdata);
        // endpoint must name a public HttpClientApi method taking (DewellRequestParams,
        // HttpProcessor). Only onSuccess is overridden, so a failed answer ends in await's 10 s
        // AssertionError.
        HttpClientApi.class.getMethod(endpoint, DewellRequestParams.class, HttpProcessor.class).invoke(
                new HttpClientApi(Robolectric.buildActivity(Activity.class).setup().get()), params, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result result) {
                        out[0] = result;
                    }
                });
        await(() -> out[0] != null);
        return out[0];
    }

    /** Runs the main looper until the condition holds (answers arrive on it), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Uses wall-clock time, not the looper's clock, because answers come over a real socket
        // from other threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The sleep gives the HTTP threads time to post their answers.
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in 10 s");
    }

    /** Delivers an SMS (one GSM PDU, UCS-2 text) from a sender to the receivers registered for it. */
    public static void sms(String from, String body) throws Exception {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, (byte) from.length(), (byte) 0x81});
        // Sender digits go in swapped pairs, padded with F to an even count: "10650000000000"
        // starts 0x01, 0x56.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        byte[] text = body.getBytes("UTF-16BE");
        // The length is a single byte, so the body must stay within 255 bytes, i.e. 127
        // characters.
        pdu.write(new byte[]{0, 8, 0x52, 0x60, 0x10, 0, 0, 0, 0, (byte) text.length});
        pdu.write(text);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        // Idled so that registered receivers have run by the time sms returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for the screens' delayed messages. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
