/*
 * Robolectric tests of the bank card flow. The edit screen loads the card from the test server,
 * and list pickers change the bank and the province/city. Save checks the fields in a fixed order
 * and opens the verification screen. Verification sends an SMS code, rejects a wrong one and
 * stores the card, after which a new edit screen shows the stored values. Each test starts from a
 * restarted server with a signed-in user. Helpers drive a picker list by position, capture the
 * code printed to System.out, and read view text.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    /**
     * Runs before each test, so every test sees the same seed data and the same signed-in mobile,
     * which save later passes on as contactMobile.
     */
    @Before
    public void signIn() throws Exception {
        TestServer.restart();
        TestServer.signIn("13800000001");
    }

    @Test
    public void pickersFillTheCardAndSaveOpensVerification() throws Exception {
        ActivityController<MyBlankActivity> ctl = Robolectric.buildActivity(MyBlankActivity.class).setup();
        MyBlankActivity blank = ctl.get();
        // Server data arrives asynchronously, so the test waits for the card number to show before
        // reading the other fields.
        TestServer.await(() -> text(blank, R.id.et_bankardnumber).equals("6222021102003456789"));
        assertEquals("中国工商银行", text(blank, R.id.et_bankname));
        assertEquals("江苏省苏州市", text(blank, R.id.et_provinceMarket));

        blank.findViewById(R.id.proMark_bank).performClick();
        Intent toBanks = shadowOf(blank).getNextStartedActivity();
        // Robolectric does not deliver a started activity's result by itself, so the picker's
        // result intent is fed back by hand.
        BanksActivity banks = pick(BanksActivity.class, toBanks, R.id.list_banksName, 2);
        shadowOf(blank).receiveResult(toBanks, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("中国银行", text(blank, R.id.et_bankname));

        blank.findViewById(R.id.proMark_but).performClick();
        // The province picker reuses BanksActivity; picking position 3 opens CityActivity, whose
        // first entry completes 山西太原.
        BanksActivity provinces = pick(BanksActivity.class, shadowOf(blank).getNextStartedActivity(), R.id.list_banksName, 3);
        pick(CityActivity.class, shadowOf(provinces).getNextStartedActivity(), R.id.list_page, 0);
        // The city choice is not passed back through receiveResult; cycling the screen through
        // stop and resume is what makes the new value appear in the field.
        ctl.pause().stop().restart().resume();
        assertEquals("山西太原", text(blank, R.id.et_provinceMarket));

        blank.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(blank).getNextStartedActivity();
        // Save carries five extras. The owner name and mobile come from the account data loaded
        // earlier, not from the pickers.
        assertEquals(BankSafetyVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("中国银行", next.getStringExtra("bank_name"));
        assertEquals("6222021102003456789", next.getStringExtra("bank_num"));
        assertEquals("山西太原", next.getStringExtra("bankProvinceCity"));
        assertEquals("苏州顺达物流有限公司", next.getStringExtra("bankOwner"));
        assertEquals("13800000001", next.getStringExtra("contactMobile"));
    }

    @Test
    public void emptyFieldsAreToldInOrder() throws Exception {
        MyBlankActivity blank = Robolectric.buildActivity(MyBlankActivity.class).setup().get();
        TestServer.await(() -> !text(blank, R.id.et_bankardnumber).isEmpty());
        // Fields are listed in the order save checks them. Each is blanked with a single space, so
        // the checks must treat whitespace-only text as empty.
        int[] fields = {R.id.et_provinceMarket, R.id.et_peoplename, R.id.et_bankname, R.id.et_bankardnumber};
        for (int id : fields) {
            ((TextView) blank.findViewById(id)).setText(" ");
        }
        String[] told = {"开户省市不能为空", "开户人姓名不能为空", "开户银行不能为空", "银行卡号不正确"};
        // Each round fixes only the field just reported, so the next click reaches the next check:
        // round 0 reports province/city, round 3 the card number.
        for (int i = 0; i < fields.length; i++) {
            blank.findViewById(R.id.btn_save).performClick();
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
            ((TextView) blank.findViewById(fields[i])).setText("x");
        }
        // None of the four clicks opened the verification screen.
        assertEquals(null, shadowOf(blank).getNextStartedActivity());
    }

    @Test
    public void verifiedCardIsSavedAndShown() throws Exception {
        // The screen is built straight from an intent, without the edit screen, and shows the
        // mobile masked as its first three digits, four stars and last four.
        BankSafetyVerifyActivity verify = Robolectric.buildActivity(BankSafetyVerifyActivity.class, card("13800000001")).setup().get();
        assertEquals("138****0001", text(verify, R.id.ed_phone));
        Button get = verify.findViewById(R.id.btn_verify);
        // The code is read from console output. Afterwards the button stays disabled and shows a
        // countdown ending in 秒.
        String code = sms(() -> get.performClick());
        assertFalse(get.isEnabled());
        assertTrue(get.getText().toString().endsWith("秒"));

        ((TextView) verify.findViewById(R.id.ed_verify)).setText("000000");
        // A wrong code shows an error dialog and leaves the screen open, so the right code can
        // still be entered afterwards.
        verify.findViewById(R.id.btn_affirm).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证码错误", ((TextView) dialog.findViewById(R.id.result_dialog_message)).getText().toString());
        assertFalse(verify.isFinishing());

        ((TextView) verify.findViewById(R.id.ed_verify)).setText(code);
        verify.findViewById(R.id.btn_affirm).performClick();
        TestServer.await(verify::isFinishing);
        assertEquals("银行卡信息修改成功", ShadowToast.getTextOfLatestToast());

        MyBlankActivity blank = Robolectric.buildActivity(MyBlankActivity.class).setup().get();
        // The new edit screen must show exactly what was sent, including the space, & and + in the
        // number and name, so values survive the server round trip unaltered.
        TestServer.await(() -> text(blank, R.id.et_bankardnumber).equals("6217 0000&1"));
        assertEquals("中国银行", text(blank, R.id.et_bankname));
        assertEquals("山西太原", text(blank, R.id.et_provinceMarket));
        assertEquals("李 四+", text(blank, R.id.et_peoplename));
    }

    @Test
    public void aMobileNotOfElevenDigitsIsAnError() {
        // Ten digits instead of eleven: the screen toasts an account error and leaves the phone
        // field empty rather than masking a short number.
        BankSafetyVerifyActivity verify = Robolectric.buildActivity(BankSafetyVerifyActivity.class, card("1380000000")).setup().get();
        assertEquals("账户信息有误，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(verify, R.id.ed_phone));
    }

    /**
     * Builds the extras the verification screen reads. The space, & and + are there to show that
     * values pass through without trimming or escaping.
     */
    private static Intent card(String mobile) {
        return new Intent(RuntimeEnvironment.getApplication(), BankSafetyVerifyActivity.class)
                .putExtra("bank_name", "中国银行").putExtra("bank_num", "6217 0000&1").putExtra("bankProvinceCity", "山西太原")
                .putExtra("bankOwner", "李 四+").putExtra("contactMobile", mobile);
    }

    /**
     * Opens the activity from the intent and clicks the row through the adapter's own view,
     * passing the position as the row id as well.
     */
    private static <T extends Activity> T pick(Class<T> type, Intent intent, int listId, int position) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    /**
     * Swaps System.out for a UTF-8 capture while sending, and restores it in finally even if the
     * wait fails. It then takes the digits after 验证码是 from the log; the assertion fails if no code
     * was printed.
     */
    private static String sms(Runnable send) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            send.run();
            // Waiting for the sent toast ensures the code is printed before the capture is closed.
            TestServer.await(() -> "验证码已发送,请注意查收.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("验证码是(\\d+)").matcher(log.toString("UTF-8"));
        assertTrue(m.find());
        return m.group(1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void verifyTakesTheCodeFromTheSmsWhileOpen() throws Exception {
        // An SMS from that sender fills the code field only while the screen is alive and only
        // when the text holds a code. The first message has no code; the third arrives after
        // destroy and leaves 123456 in place.
        ActivityController<BankSafetyVerifyActivity> c = Robolectric.buildActivity(BankSafetyVerifyActivity.class, card("13800000001")).setup();
        TestServer.sms("10657516081821", "银行卡信息已修改");
        assertEquals("", text(c.get(), R.id.ed_verify));
        TestServer.sms("10657516081821", "验证码是123456");
        assertEquals("123456", text(c.get(), R.id.ed_verify));
        c.pause().stop().destroy();
        TestServer.sms("10657516081821", "验证码是654321");
        assertEquals("123456", text(c.get(), R.id.ed_verify));
    }
}
