/*
 * Covers the boot-to-location path and the push receiver. A boot broadcast starts LocationService,
 * which signs in with the saved credentials against the test server and records and uploads the
 * last known GPS fix, using one extra Timer thread while alive. A push broadcast's payload bytes
 * are decoded and logged under the GeTui tag.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.goodscz.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationPushTest {

    @Test
    public void bootStartsTheServiceWhichSignsInAndSendsTheFix() throws Exception {
        TestServer.restart();
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and saved credentials must be in place before the boot broadcast,
        // because the service reads both on start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("driver_info", Context.MODE_PRIVATE).edit()
                .putString("loginName", "13800000001").putString("password", "123456").commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.26);
        fix.setLongitude(120.52);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Clears the last location kept statically by the service, so the later awaits can only
        // pass on this test's fix.
        LocationService.clearLastLoc();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued receiver work so that the service start it requests is recorded.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        // The app is not logged in before the service starts, so the login awaited below comes
        // from the service itself.
        assertFalse(DriverApplication.getInstance().isUserLogin());
        // Threads named Timer- are counted first. The service must add exactly one, and destroying
        // it must end that thread, which happens asynchronously and is therefore awaited.
        long timers = timers();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        TestServer.await(() -> DriverApplication.getInstance().isUserLogin());
        assertEquals(120.52, LocationService.getLastLocation().getLongitude(), 1e-9);
        TestServer.await(() -> LocationService.getLastUploadLoc() != null);
        assertEquals(31.26, LocationService.getLastUploadLoc().getLatitude(), 1e-9);
        assertEquals(timers + 1, timers());
        service.destroy();
        TestServer.await(() -> timers() == timers);
    }

    @Test
    public void pushPayloadIsReadAndLogged() {
        // The action carries the package name; the receiver is given action code 10001 and raw
        // payload bytes.
        Intent push = new Intent("com.igexin.sdk.action.com.dorbelia.tma.goodscz")
                .putExtra("action", 10001).putExtra("payload", "新调度单".getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("GeTui").stream().anyMatch(l -> l.msg.equals("Got Payload:新调度单")));
    }

    private static long timers() {
        // Counts live threads whose names start with Timer-, the default naming of java.util.Timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
