/*
 * Robolectric tests for the main screens, run against the local TestServer. They cover tab
 * switching in MainActivity, the home carousel and shortcut buttons, the personal-info page, and
 * the forced and optional update flows. Tests that need particular version data call seed, which
 * restarts the server from a temporary copy of the seed JSON with chosen minimum and latest
 * versions; the others restart from the stock seed. TestServer.await and idleFor are used to wait
 * for network replies and timers before asserting.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.ui.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * RADIOS and TAGS are parallel: clicking RADIOS[i] must select the tab tagged TAGS[i].
     */
    private static final int[] RADIOS = {R.id.radio_home, R.id.radio_delivery_list, R.id.radio_order_list,
            R.id.radio_person_info, R.id.radio_index};
    private static final String[] TAGS = {"home_tab", "delivery_tab", "order_list", "person_tab", "index_tab"};

    @Test
    public void tabsFollowTheButtonsAndJumpToPage() throws Exception {
        TestServer.restart();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main(null)).setup();
        MainActivity m = c.get();
        // A null JUMP_TO_PAGE opens index_tab. versionUpdate "N" keeps any update dialog from
        // showing.
        assertEquals("index_tab", m.getTabHost().getCurrentTabTag());
        assertNull(ShadowDialog.getLatestDialog());
        for (int i = 0; i < RADIOS.length; i++) {
            RadioButton rb = m.findViewById(RADIOS[i]);
            rb.performClick();
            assertEquals(TAGS[i], m.getTabHost().getCurrentTabTag());
            assertEquals(m.getResources().getColor(R.color.flag_yellow), rb.getCurrentTextColor());
        }
        // Only the first four tags are checked as jump targets; index_tab is already covered as
        // the default above.
        for (int i = 0; i < 4; i++) {
            MainActivity j = Robolectric.buildActivity(MainActivity.class, main(TAGS[i])).setup().get();
            assertEquals(TAGS[i], j.getTabHost().getCurrentTabTag());
            assertTrue(((RadioButton) j.findViewById(RADIOS[i])).isChecked());
        }
        // A new intent takes effect on resume, and the extra is then reset to "". Without the
        // reset, a later resume would jump back instead of keeping the tab the user picked, as
        // checked just below.
        c.newIntent(main("person_tab"));
        c.pause().resume();
        assertEquals("person_tab", m.getTabHost().getCurrentTabTag());
        assertEquals("", m.getIntent().getStringExtra("JUMP_TO_PAGE"));
        m.findViewById(R.id.radio_home).performClick();
        c.pause().resume();
        assertEquals("home_tab", m.getTabHost().getCurrentTabTag());
    }

    @Test
    public void homeCarouselAndShortcuts() throws Exception {
        TestServer.restart();
        ActivityController<MainPageActivity> c = Robolectric.buildActivity(MainPageActivity.class).setup();
        MainPageActivity home = c.get();
        ViewPager pager = home.findViewById(R.id.HomeAdvViewPager);
        // Two adverts, and the carousel must advance to the second and wrap back to the first on
        // its own.
        assertEquals(2, pager.getAdapter().getCount());
        TestServer.await(() -> pager.getCurrentItem() == 1);
        TestServer.await(() -> pager.getCurrentItem() == 0);
        c.pause();
        // Rotation must start again after a pause, an idleFor(10) and a resume.
        TestServer.idleFor(10);
        c.resume();
        TestServer.await(() -> pager.getCurrentItem() == 1);
        c.pause();
        // ids and pages are parallel: each shortcut starts MainActivity with the matching
        // JUMP_TO_PAGE extra.
        int[] ids = {R.id.goodsListWithCarrierNatural, R.id.myOrderListWithCarrierNatural, R.id.myDeliveryListWithCarrierNatural};
        String[] pages = {"home_tab", "order_list", "delivery_tab"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent jump = shadowOf(home).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), jump.getComponent().getClassName());
            assertEquals(pages[i], jump.getStringExtra("JUMP_TO_PAGE"));
        }
        home.findViewById(R.id.phoneImage).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        // The phone image dials directly with ACTION_CALL rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-0000000", call.getDataString());
        home.findViewById(R.id.t1_image_view).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("cs_page", page.getStringExtra("HTML_PAGE"));
    }

    @Test
    public void myInfoShowsTheStaffAndOpensItsRows() throws Exception {
        TestServer.restart();
        // Signs in as staff so the page can load the profile and version status that are awaited
        // next.
        TestServer.signIn("13800000001");
        MyInfoNewActivity info = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        TestServer.await(() -> text(info, R.id.text_name).equals("张伟") && text(info, R.id.tv_version).equals("已是最新版"));
        assertEquals("13800000001", text(info, R.id.my_phone));
        assertEquals("苏州顺达物流有限公司", text(info, R.id.tv_company_info));
        info.findViewById(R.id.relat_testing).performClick();
        // When no newer version exists, tapping the version row only shows a toast.
        TestServer.await(() -> "您已是最高版本!".equals(ShadowToast.getTextOfLatestToast()));
        // rows and opens are parallel: each row must start the activity at the same index.
        int[] rows = {R.id.my_bank_info, R.id.my_bill_info, R.id.my_info_company, R.id.my_car_info, R.id.my_staff_bill,
                R.id.my_staff_settle};
        Class<?>[] opens = {MyBlankActivity.class, SelectCarActivity.class, MaintainActivity.class, MainTActivity.class,
                StaffBillingDetailActivity.class, StaffSettleListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
        info.findViewById(R.id.btn_login_out).performClick();
        // Logout empties staff_info. It then starts LoginActivity with NEW_TASK and CLEAR_TASK,
        // which drops the back stack.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("staff_info", 0).getAll().isEmpty());
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void anOldVersionMustUpdate() throws Exception {
        // With a minimum version of 2, sign-in must flag the installed build as requiring an
        // update ("Y").
        seed(2, 2);
        Intent main = TestServer.signIn("13800000001");
        assertEquals("Y", main.getStringExtra("versionUpdate"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，请更新！", ((TextView) d.findViewById(R.id.update_dialog_message)).getText().toString());
        // A forced update shows a dialog inside MainActivity and starts nothing until OK is
        // tapped.
        assertNull(shadowOf(m).peekNextStartedActivity());
        d.findViewById(R.id.update_dialog_ok).performClick();
        // OK opens versionUrl through a chooser that wraps a view intent.
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getStringExtra("versionUrl"), view.getDataString());

        MyInfoNewActivity info = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        // The info page detects the same forced case and opens UpdateDialog, with versionUrl and
        // updateUrl equal and no toast.
        TestServer.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent update = shadowOf(info).getNextStartedActivity();
        assertEquals(UpdateDialog.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getStringExtra("versionUrl").endsWith("/download/goodscz-app-release.apk"));
        assertEquals(update.getStringExtra("versionUrl"), update.getStringExtra("updateUrl"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // Minimum 1 and latest 2 make the update optional. MainActivity then starts the
        // UpdateDialog activity instead of showing its own dialog.
        seed(1, 2);
        Intent main = TestServer.signIn("13800000001");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent offer = shadowOf(m).getNextStartedActivity();
        assertEquals(UpdateDialog.class.getName(), offer.getComponent().getClassName());
        assertEquals(main.getStringExtra("versionUrl"), offer.getStringExtra("versionUrl"));
        UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, offer).setup().get();
        TextView updateInfo = dialog.findViewById(R.id.update_info);
        assertEquals("新版本修复了若干问题，请更新。", updateInfo.getText().toString());
        // The info text area, padding excluded, must have room for at least two lines.
        assertTrue(updateInfo.getHeight() - updateInfo.getPaddingTop() - updateInfo.getPaddingBottom()
                >= 2 * updateInfo.getLineHeight());
        dialog.findViewById(R.id.res_list_update).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A successful download reaches 100.0%, dismisses the progress dialog, shows the done
        // toast and starts an install intent with the APK MIME type.
        TestServer.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已下载:100.0%", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded file is read back and compared as UTF-8 text.
        assertEquals("stand-in for the app's release package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // A loopback URL on port 1 makes the download fail, as the awaited failure toast and the
        // dismissed dialog show.
        UpdateDialog broken = Robolectric.buildActivity(UpdateDialog.class, offer.putExtra("versionUrl", "http://127.0.0.1:1/")).setup().get();
        broken.findViewById(R.id.res_list_update).performClick();
        TestServer.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(failed.isShowing());
        java.util.Locale locale = java.util.Locale.getDefault();
        // Under a German default locale the decimal separator is a comma. The message must still
        // read 25.0%, so the percent text cannot follow the default locale. The locale is restored
        // in finally so other tests are unaffected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            broken.onUpdateProcess(0.25);
            // idleFor(0) runs the update that onUpdateProcess posts. The fraction 0.25 is shown as
            // 25.0%.
            TestServer.idleFor(0);
        } finally {
            java.util.Locale.setDefault(locale);
        }
        assertEquals("已下载:25.0%", shadowOf(failed).getMessage().toString());

        MyInfoNewActivity info = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        // With a newer version on the server, the info page shows the new-version label, and
        // tapping the row opens UpdateDialog.
        TestServer.await(() -> text(info, R.id.tv_version).equals("检测到新版本"));
        info.findViewById(R.id.relat_testing).performClick();
        TestServer.await(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(UpdateDialog.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * versionUpdate "N" suppresses update prompts. page fills JUMP_TO_PAGE, and null keeps the
     * default tab.
     */
    private static Intent main(String page) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("versionUpdate", "N").putExtra("JUMP_TO_PAGE", page);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void seed(int min, int latest) throws Exception {
        // Only this exact substring, spacing included, is replaced. If the seed file's text
        // differs, the server silently keeps its stock versions.
        String s = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"minVersion\": 1, \"latestVersion\": 1", "\"minVersion\": " + min + ", \"latestVersion\": " + latest);
        Path p = Files.createTempFile("seed", ".json");
        Files.write(p, s.getBytes(StandardCharsets.UTF_8));
        // The seed property points the restart at the temporary copy. It is cleared in finally so
        // that later restarts use the stock seed again.
        System.setProperty("seed", p.toString());
        try {
            TestServer.restart();
        } finally {
            System.clearProperty("seed");
        }
    }
}
