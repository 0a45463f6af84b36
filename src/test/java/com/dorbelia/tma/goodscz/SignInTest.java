/*
 * Robolectric tests that drive the sign-in, pre-registration and rules screens against the
 * in-process server that TestServer starts. Each test builds a screen, fills its fields with
 * setText, clicks, and then, for anything that needs the server, pumps the main looper with
 * TestServer.await until a toast, dialog, finish or callback shows up. Results are read from
 * toasts, the latest result dialog, started intents and the "driver_info" and "staff_info"
 * preferences.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.goodscz.service.LocationService;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server reloaded from its seed data, so accounts registered,
        // sessions opened or verification codes sent in one test do not carry into the next.
        TestServer.restart();
    }

    @Test
    public void signInKeepsTheAccountAndOpensMain() throws Exception {
        // The click below types nothing, so this test expects LoginActivity to fill its fields
        // from these saved values.
        prefs("driver_info").edit().putString("loginName", "13800000001").putString("password", "123456").commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_button).performClick();
        // The server's answer is handled on the main looper, so the test must pump it until the
        // screen finishes.
        TestServer.await(a::isFinishing);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("N", main.getStringExtra("versionUpdate"));
        assertEquals("N", main.getStringExtra("versionTsUpdate"));
        // GoodsServer builds this URL from the request's Host header, so only its path is fixed.
        assertTrue(main.getStringExtra("versionUrl").endsWith("/download/goodscz-app-release.apk"));
        assertEquals("新版本修复了若干问题，请更新。", main.getStringExtra("loginInfo"));
        assertEquals("张伟", prefs("staff_info").getString("userName", null));
        assertEquals("13800000001", prefs("staff_info").getString("loginName", null));
        assertEquals("123456", prefs("driver_info").getString("password", null));
        assertTrue(DriverApplication.getInstance().isUserLogin());
        // A successful sign-in is expected to start the location service as well as MainActivity.
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void signInTellsEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty-field checks happen on the click itself, before any request, so the toast can be
        // checked at once.
        click(a, R.id.login_button, "手机号不能为空。");
        type(a, R.id.login_name, "13800000001");
        click(a, R.id.login_button, "密码不能为空。");
        type(a, R.id.password, "654321");
        a.findViewById(R.id.login_button).performClick();
        TestServer.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(DriverApplication.getInstance().isUserLogin());
        // A refused sign-in must not save the typed login name.
        assertFalse(prefs("driver_info").contains("loginName"));
    }

    @Test
    public void registerChecksFieldsInOrderThenRegisters() throws Exception {
        PreRegisterActivity a = Robolectric.buildActivity(PreRegisterActivity.class).setup().get();
        Button code = a.findViewById(R.id.preregister_verify_code_button);
        click(a, R.id.preregister_verify_code_button, "手机号不能为空");
        type(a, R.id.phone_number, "1390000");
        click(a, R.id.preregister_verify_code_button, "请输入正确的手机号码");
        type(a, R.id.phone_number, "13800000001");
        code.performClick();
        // 13800000001 is already an account, so the server refuses the code with 140 and the
        // screen shows that in a result dialog.
        TestServer.await(() -> dialogText().equals("该手机号已注册"));
        // Only the two validation toasts so far, which shows the refusal went to the dialog and
        // not to a toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(code.isEnabled());
        // The countdown starts even though the server refused the code.
        assertEquals("60秒", code.getText().toString());
        // This moves the looper's clock 60000 ms without waiting in real time, so the countdown's
        // delayed messages all run.
        TestServer.idleFor(60000);
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());

        type(a, R.id.phone_number, "");
        // With every field empty, the real-name check comes before the phone check.
        click(a, R.id.pre_register_button, "真实名称不能为空。");
        type(a, R.id.user_name, "赵六");
        click(a, R.id.pre_register_button, "手机号不能为空。");
        type(a, R.id.phone_number, "1390000");
        click(a, R.id.pre_register_button, "请输入正确的手机号码。");
        type(a, R.id.phone_number, "13900009999");
        click(a, R.id.pre_register_button, "验证码不能为空。");
        type(a, R.id.preregister_verify_code, "000000");
        click(a, R.id.pre_register_button, "密码不能为空。");
        type(a, R.id.password, "12345");
        // Five characters is one below the minimum of six.
        click(a, R.id.pre_register_button, "密码长度不得少于6个字符。");
        type(a, R.id.password, "123456");
        type(a, R.id.con_password, "123457");
        click(a, R.id.pre_register_button, "两次密码输入不一致，请检查。");
        type(a, R.id.con_password, "123456");
        click(a, R.id.pre_register_button, "请先同意交易规则。");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.pre_register_button).performClick();
        // No code was requested for 13900009999 yet, so the server has no registration to match
        // and answers 验证码错误, again in the dialog.
        TestServer.await(() -> dialogText().equals("验证码错误"));
        // The server's refusal adds no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The server runs in this JVM and prints each code to System.out, so stdout is captured to
        // read it; UTF-8 on both ends keeps the Chinese text intact.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            code.performClick();
            TestServer.await(() -> "验证码已发送,请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so that a timeout in await does not leave stdout redirected for
            // later tests.
            System.setOut(out);
        }
        // Same format as the line GoodsServer prints when it sends a code.
        Matcher sms = Pattern.compile("SMS 13900009999: 验证码是(\\d+)").matcher(log.toString("UTF-8"));
        assertTrue(sms.find());
        type(a, R.id.preregister_verify_code, sms.group(1));
        a.findViewById(R.id.pre_register_button).performClick();
        TestServer.await(a::isFinishing);
        assertEquals("注册成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900009999", prefs("driver_info").getString("loginName", null));
        // Registration keeps the new login name for the sign-in screen but not the password.
        assertFalse(prefs("driver_info").contains("password"));
    }

    @Test
    public void rulesLinkOpensTheRulesPage() {
        PreRegisterActivity a = Robolectric.buildActivity(PreRegisterActivity.class).setup().get();
        a.findViewById(R.id.sale_rual).performClick();
        Intent html = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        // The screen is built from the captured intent so that the extras the rules link set reach
        // HtmlActivity.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, html).setup().get();
        WebView web = page.findViewById(R.id.order_detail_webView);
        assertEquals("file:///android_asset/rual_page.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void failuresToastTheMessageButNotForRuleCodes() throws Exception {
        MyInfoNewActivity info = Robolectric.buildActivity(MyInfoNewActivity.class).setup().get();
        // Built before any sign-in, so its request gets the server's 100 "请先登录", which is expected
        // as a toast.
        TestServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // The calls below go through the earlier screen's client and get past the login check, so
        // this test expects the session from this sign-in to be shared and not kept per screen.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_name, "13800000002");
        type(a, R.id.password, "123456");
        a.findViewById(R.id.login_button).performClick();
        TestServer.await(a::isFinishing);
        int toasts = ShadowToast.shownToastCount();
        // A one-element array so the anonymous callback can hand the code back to the await
        // condition.
        int[] code = {0};
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", "{\"qbType\":\"0\",\"publishId\":1}");
        info.getHttpClientApi().confirmResource(params, new HttpProcessor() {
            public void onSuccess(Result result) {
            }

            public void onAfterFailure(int errCode, String errMsg, String errResponse) {
                code[0] = errCode;
            }
        });
        // 120 is the server's answer for an account not yet audited or without a company, which is
        // what 13800000002 is expected to be.
        TestServer.await(() -> code[0] == 120);
        // Code 120 reaches onAfterFailure but must show no toast.
        assertEquals(toasts, ShadowToast.shownToastCount());

        HashMap<String, Object> bad = new HashMap<>();
        bad.put("registerId", "x");
        info.getHttpClientApi().register(bad, new HttpProcessor() {
            public void onSuccess(Result result) {
            }
        });
        // A malformed registration request is expected to end in the client's generic data-error
        // toast.
        TestServer.await(() -> "数据异常，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Only for checks made on the click itself; it reads the latest toast, so a click that shows
     * none passes only if the previous toast has the same text.
     */
    private static void click(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog is showing, so await conditions can call equals without a null
        // check.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.result_dialog_message)).getText().toString();
    }

    @Test
    public void registerTakesTheCodeFromTheSmsWhileOpen() throws Exception {
        // The controller is kept so the test can take the screen through pause, stop and destroy
        // later.
        ActivityController<PreRegisterActivity> c = Robolectric.buildActivity(PreRegisterActivity.class).setup();
        TextView code = c.get().findViewById(R.id.preregister_verify_code);
        TestServer.sms("10650000000000", "您的账号已注册");
        // A message without a code leaves the field empty.
        assertEquals("", code.getText().toString());
        TestServer.sms("10650000000000", "验证码是123456");
        assertEquals("123456", code.getText().toString());
        c.pause().stop().destroy();
        TestServer.sms("10650000000000", "验证码是654321");
        // After destroy the screen is expected to stop listening, so the later SMS leaves the
        // first code in place.
        assertEquals("123456", code.getText().toString());
    }
}
