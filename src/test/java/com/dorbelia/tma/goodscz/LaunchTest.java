/*
 * Launch-level smoke tests: the login screen must be prefilled from saved credentials, and every
 * layout resource must inflate in a plain Activity.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheSignInFields() {
        // commit writes synchronously, so the values are stored before onCreate reads them.
        getSharedPreferences().edit().putString("loginName", "13800000001").putString("password", "123456").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.login_name)).getText().toString());
        assertEquals("123456", ((EditText) activity.findViewById(R.id.password)).getText().toString());
        assertNotNull(activity.findViewById(R.id.login_button));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reflection over R.layout's public fields reaches every layout id. The field name becomes
        // the failure message, so a broken layout is named.
        for (Field field : R.layout.class.getFields()) {
            assertNotNull(field.getName(), LayoutInflater.from(activity).inflate(field.getInt(null), new FrameLayout(activity), false));
        }
    }

    private static android.content.SharedPreferences getSharedPreferences() {
        // This uses the same preference file the login screen reads, opened with mode 0 (private).
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("driver_info", 0);
    }
}
