/*
 * Tests the goods-source screens against the restarted test server. It covers the paged list with
 * load-more and refresh, the search screen and its place pickers, and the detail screen's grab and
 * quote forms. The list is opened through list(), which waits for the adapter, and a detail
 * through detail(publishId), which waits until the sender text is filled. Submitting clicks a
 * button, then OK in the latest dialog. Results between screens are passed back by hand with
 * receiveResult, and gestures are built from raw MotionEvents. The last tests blank item or server
 * data to check what rows and forms show when a value is missing.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goodscz.ui.DbManager;
import com.dorbelia.tma.view.ResourceOrd;
import com.dorbelia.tma.view.ResourceSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GoodsSourceTest {

    @Before
    public void setUp() throws Exception {
        // Each test signs in itself: one restarts the server with changed data first, another uses
        // a second account.
        TestServer.restart();
    }

    @Test
    public void listPagesRefreshesAndShowsEachRowByItsFlags() throws Exception {
        TestServer.signIn("13800000001");
        ResourceListActivity list = list();
        PullableListView lv = list.findViewById(R.id.content_view);
        ViewGroup refresh = list.findViewById(R.id.refresh_view);
        // list.adapter is the screen's own adapter, so its count holds only sources: 20 on the
        // first page.
        assertEquals(20, list.adapter.getCount());
        // Row 0 is a quote source, rows 2 and 3 grab sources with different button text, and row 7
        // hides its vehicle area.
        View quote = row(list, 0), grabOne = row(list, 2), grab = row(list, 3), closed = row(list, 7);
        // texts ends each field with a bar, so six fields give six bars; the quote row shows no
        // unit or total price.
        assertEquals("浙江省宁波市|上海市(1024)|未公布单价|总重量:64.0吨|未公布总价|报价|", texts(quote, R.id.order_route,
                R.id.order_route_end, R.id.order_price, R.id.order_weight, R.id.order_amount, R.id.res_list_qd_button));
        assertEquals("抢一单", text(grabOne, R.id.res_list_qd_button));
        assertEquals("水泥(P.O 4)|单价:100.0元/吨|重量:40.0吨|数量:20.0件|总价:4000.0元|装车时间:2025-06-10 08:00|抢单|", texts(grab,
                R.id.order_product, R.id.order_price, R.id.order_weight, R.id.order_qty, R.id.order_amount, R.id.pickup_date, R.id.res_list_qd_button));
        assertEquals(View.GONE, closed.findViewById(R.id.res_vc_layout).getVisibility());
        grab.findViewById(R.id.res_list).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1021, open.getIntExtra("publishId", 0));
        // The contact button places the call directly with ACTION_CALL rather than opening the
        // dialer.
        grab.findViewById(R.id.res_list_lx).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13770000003", call.getAction() + " " + call.getData());

        // Near the end of the list, dragging up from y 300 to 200 loads the next page. The footer
        // shows the loading text until the last four sources arrive, then the all-loaded text.
        lv.setSelection(lv.getCount() - 2);
        TestServer.idleFor(100);
        drag(refresh, 300, 200);
        assertEquals("正在加载…", text(lv, R.id.loadstate_tv));
        TestServer.idleFor(1000);
        TestServer.await(() -> list.adapter.getCount() == 24);
        TestServer.idleFor(100);
        assertEquals("已全部加载", text(lv, R.id.loadstate_tv));

        // At the top, dragging down from 100 to 700 refreshes; the header, child 0 of the layout,
        // shows the success text and all 24 sources stay.
        lv.setSelection(0);
        TestServer.idleFor(100);
        drag(refresh, 100, 700);
        TestServer.idleFor(1000);
        TestServer.await(() -> "刷新成功".equals(((TextView) refresh.getChildAt(0)).getText().toString()));
        assertEquals(24, list.adapter.getCount());
    }

    @Test
    public void searchPicksAPlaceFromTheBundledFileAndFiltersTheList() throws Exception {
        TestServer.signIn("13800000001");
        ResourceListActivity list = list();
        list.findViewById(R.id.resource_list_search_button).performClick();
        Intent toSearch = shadowOf(list).getNextStartedActivity();
        ActivityController<ResourceSearchActivity> sc = Robolectric.buildActivity(ResourceSearchActivity.class, toSearch).setup();
        ResourceSearchActivity search = sc.get();
        String[] tags = {"getOrderPlate", "startPlate", "endPlate", "variety"};
        int[] pickers = {R.id.s_1, R.id.s_2, R.id.s_3, R.id.s_4};
        Intent[] picks = new Intent[4];
        for (int i = 0; i < 4; i++) {
            search.findViewById(pickers[i]).performClick();
            picks[i] = shadowOf(search).getNextStartedActivity();
            // Each picker starts BanksActivity with its own tag in "name"; joining class name and
            // tag checks both in one assert.
            assertEquals(BanksActivity.class.getName() + tags[i], picks[i].getComponent().getClassName() + picks[i].getStringExtra("name"));
        }
        // The file at DbManager.path_name is deleted first, so the picker starts without one from
        // an earlier run.
        new File(DbManager.path_name).delete();
        BanksActivity banks = Robolectric.buildActivity(BanksActivity.class, picks[1]).setup().get();
        // Choosing a province starts CityActivity; choosing a city finishes it, and no result is
        // passed back here.
        clickRow(banks.findViewById(R.id.list_banksName), "江苏");
        Intent toCity = shadowOf(banks).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), toCity.getComponent().getClassName());
        CityActivity city = Robolectric.buildActivity(CityActivity.class, toCity).setup().get();
        clickRow(city.findViewById(R.id.list_page), "苏州");
        assertTrue(city.isFinishing());
        // The search screen is taken through stop, restart and resume before its start field is
        // read.
        sc.pause().stop().restart().resume();
        assertEquals("江苏苏州", text(search, R.id.startPlate));
        search.findViewById(R.id.search_submit_button).performClick();
        // Submit finishes with code 21; once the list gets that result it shows only the three
        // sources starting in 江苏省苏州市.
        assertEquals(21, shadowOf(search).getResultCode());
        shadowOf(list).receiveResult(toSearch, 21, shadowOf(search).getResultIntent());
        TestServer.await(() -> list.adapter.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("江苏省苏州市", ((ResourceOrd) list.adapter.getItem(i)).getStartPlate());
        }

        // A new search screen still shows the last start place, so the choice outlives the
        // activity.
        list.findViewById(R.id.resource_list_search_button).performClick();
        search = Robolectric.buildActivity(ResourceSearchActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("江苏苏州", text(search, R.id.startPlate));
        ((EditText) search.findViewById(R.id.kmNum)).setText("500");
        search.getSharedPreferences("destDept", 0).edit().putString("dept", "苏州").commit();
        search.findViewById(R.id.search_clear_button).performClick();
        // Concatenating a null preference would give "null", so the empty result needs the start
        // field, the km field and the stored dept all to be empty strings after clear.
        assertEquals("", text(search, R.id.startPlate) + text(search, R.id.kmNum)
                + search.getSharedPreferences("destDept", 0).getString("dept", null));
        search.findViewById(R.id.search_submit_button).performClick();
        assertEquals("", ((ResourceSearch) shadowOf(search).getResultIntent().getSerializableExtra("ResourceSearch")).getStartPlate());
    }

    @Test
    public void grabConfirmsBroadcastsAndTheListDropsTheSource() throws Exception {
        TestServer.signIn("13800000001");
        ResourceListActivity list = list();
        // Row 3 is source 1021, as the first test's detail intent shows.
        row(list, 3).findViewById(R.id.res_list).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ResourceDetailActivity d = await(Robolectric.buildActivity(ResourceDetailActivity.class, open).setup().get());
        assertEquals("海螺水泥江苏销售公司|40.0|100.0|4000.0|", texts(d.getWindow().getDecorView(), R.id.rd_bill_sender, R.id.rd_weight,
                R.id.rd_price, R.id.rd_input_amount));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rd_submit_ll).getVisibility());
        // A successful grab sets result code 22 and sends the delivery-change broadcast that the
        // delivery list registers for.
        submit(d, R.id.rd_submit_button);
        TestServer.await(() -> "抢单成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, shadowOf(d).getResultCode());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dorbelia.tma.DELIVERY_CHANGE".equals(i.getAction())));
        // With result 22 the list drops the grabbed source: 19 remain, and source 1020 moves up to
        // position 3.
        shadowOf(list).receiveResult(open, 22, shadowOf(d).getResultIntent());
        assertEquals(19, list.adapter.getCount());
        assertEquals(1020, (int) ((ResourceOrd) list.adapter.getItem(3)).getPublishId());
    }

    @Test
    public void quoteConfirmsAndTheQuotedSourceShowsNoForm() throws Exception {
        TestServer.signIn("13800000001");
        ResourceDetailActivity d = detail(1003);
        // Source 1003 shows only the quote form, with the weight taken from the source.
        assertEquals(View.GONE, d.findViewById(R.id.rd_price_ll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rd_submit_ll).getVisibility());
        assertEquals("40.0", text(d, R.id.bj_input_weight));
        ((EditText) d.findViewById(R.id.bj_input_price)).setText("75");
        // Worked example: price 75 with weight 40.0 gives 3000.0.
        assertEquals("3000.0", text(d, R.id.bj_input_amount));
        submit(d, R.id.bj_submit_button);
        TestServer.await(() -> "您的报价已成功生成物流订单!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1003, shadowOf(d).getResultIntent().getIntExtra("publishId", 0));
        // Reopening the quoted source hides its quote submit button.
        assertEquals(View.GONE, detail(1003).findViewById(R.id.bj_submit_ll).getVisibility());
    }

    @Test
    public void detailShowsTheFormOfEachKind() throws Exception {
        TestServer.signIn("13800000001");
        ResourceDetailActivity d = detail(1002);
        // Source 1002 fills weight 32.0, quantity 48.0 and amount 2784.0, with the weight field
        // disabled.
        assertEquals("32.0|48.0|2784.0|", texts(d.getWindow().getDecorView(), R.id.rd_input_weight, R.id.rd_input_qty, R.id.rd_input_amount));
        assertFalse(d.findViewById(R.id.rd_input_weight).isEnabled());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rd_input_info_ll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.back_detail).getVisibility());
        // 1006 shows back_detail, 1014 the quote weight row, 1007 neither form, and 1004 hides
        // both the quote form and the price row.
        d = detail(1006);
        assertEquals(View.VISIBLE, d.findViewById(R.id.back_detail).getVisibility());
        assertEquals("3680.0", text(d, R.id.rd_input_amount));
        d = detail(1014);
        assertEquals(View.VISIBLE, d.findViewById(R.id.bj_input_weight_ll).getVisibility());
        assertEquals("32.0", text(d, R.id.bj_input_weight));
        d = detail(1007);
        assertEquals(View.GONE, d.findViewById(R.id.rd_submit_ll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.bj_submit_ll).getVisibility());
        d = detail(1004);
        assertEquals(View.GONE, d.findViewById(R.id.bj_submit_ll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rd_price_ll).getVisibility());
    }

    @Test
    public void detailRefusesTooMuchAndTextThatIsNoNumber() throws Exception {
        TestServer.signIn("13800000001");
        ResourceDetailActivity d = detail(1002);
        EditText qty = d.findViewById(R.id.rd_input_qty);
        // The field checks every change, so the toast appears during setText.
        qty.setText("abc");
        assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
        // 49 is one more than 1002's 48.0; reset ensures the next refusal toast comes from submit.
        qty.setText("49");
        assertEquals("不能超过总数量", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(d, R.id.rd_submit_button);
        assertEquals("不能超过总数量", ShadowToast.getTextOfLatestToast());
        // 30.5 is over source 1001's total weight, refused on typing and again on submit.
        d = detail(1001);
        ((EditText) d.findViewById(R.id.rd_input_weight)).setText("30.5");
        assertEquals("不能超过总重量", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(d, R.id.rd_submit_button);
        assertEquals("不能超过总重量", ShadowToast.getTextOfLatestToast());
        d = detail(1003);
        ((EditText) d.findViewById(R.id.bj_input_price)).setText("abc");
        // A price that is no number is refused, and the button stays enabled for another try.
        submit(d, R.id.bj_submit_button);
        assertEquals("上报单价，请输入数字", ShadowToast.getTextOfLatestToast());
        assertTrue(d.findViewById(R.id.bj_submit_button).isEnabled());
    }

    @Test
    public void grabRefusedWhenTakenMeanwhileOrWithOpenDispatchOrders() throws Exception {
        TestServer.signIn("13800000001");
        // Both screens for 1011 load before either grabs; the first grab finishes its screen, and
        // the second is told the source is gone.
        ResourceDetailActivity late = detail(1011), first = detail(1011);
        submit(first, R.id.rd_submit_button);
        TestServer.await(() -> first.isFinishing());
        submit(late, R.id.rd_submit_button);
        TestServer.await(() -> dialogText().contains("该货源已被抢完"));
        // OK on that result dialog finishes the late screen with RESULT_CANCELED.
        ShadowDialog.getLatestDialog().findViewById(R.id.result_dialog_ok).performClick();
        assertTrue(late.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(late).getResultCode());

        ResourceDetailActivity busy = detail(902);
        // No confirm click here: each poll presses submit until the result dialog reports two
        // dispatch orders still open.
        TestServer.await(() -> {
            busy.findViewById(R.id.rd_submit_button).performClick();
            return dialogText().equals("你现在还有2张调度单未完成，不能再抢单。");
        });
    }

    @Test
    public void accountNotAuditedIsTakenToMyInfo() throws Exception {
        // This second account isn't audited. OK on the refusal dialog finishes the screen and
        // starts MainActivity asking for the person tab, which the built MainActivity selects.
        TestServer.signIn("13800000002");
        ResourceDetailActivity d = detail(1021);
        submit(d, R.id.rd_submit_button);
        TestServer.await(() -> dialogText().contains("未审核"));
        ShadowDialog.getLatestDialog().findViewById(R.id.result_dialog_ok).performClick();
        assertTrue(d.isFinishing());
        Intent main = shadowOf(d).getNextStartedActivity();
        assertEquals("person_tab", main.getStringExtra("JUMP_TO_PAGE"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("person_tab", m.getTabHost().getCurrentTabTag());
    }

    private static ResourceListActivity list() throws Exception {
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        TestServer.await(() -> list.adapter != null);
        return list;
    }

    private static View row(ResourceListActivity list, int i) {
        return list.adapter.getView(i, null, list.findViewById(R.id.content_view));
    }

    private static ResourceDetailActivity detail(int publishId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("publishId", publishId);
        return await(Robolectric.buildActivity(ResourceDetailActivity.class, i).setup().get());
    }

    /**
     * An empty sender text means the source isn't shown yet; the wait ends once it has text.
     */
    private static ResourceDetailActivity await(ResourceDetailActivity d) throws Exception {
        TestServer.await(() -> text(d, R.id.rd_bill_sender).length() > 0);
        return d;
    }

    /**
     * Expects the click to open a confirm dialog and presses its OK.
     */
    private static void submit(Activity a, int button) {
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
    }

    /**
     * Gives "" while there is no dialog or message view, so it can be polled before a result
     * arrives.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.result_dialog_message);
        return t == null ? "" : t.getText().toString();
    }

    /**
     * Clicks the first row whose name text matches exactly, building each row fresh; no match
     * fails the test.
     */
    private static void clickRow(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(row, R.id.name))) {
                lv.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Worked example: drag(v, 300, 200) sends down at 300, moves to 290 and then to 200, and up at
     * 200.
     */
    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        touch(v, MotionEvent.ACTION_MOVE, from + (to - from) / 10);
        touch(v, MotionEvent.ACTION_MOVE, to);
        touch(v, MotionEvent.ACTION_UP, to);
    }

    /**
     * The current uptime serves as both down time and event time, at x 50.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    private static String texts(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(text(v, id)).append('|');
        }
        return b.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches under the content view rather than the decor view.
        return text(a.findViewById(android.R.id.content), id);
    }

    @Test
    public void recycledRowsShowNothingOfTheSourceBefore() throws Exception {
        TestServer.signIn("13800000001");
        ResourceListActivity list = list();
        // Item 4 loses weight, quantity, pickup date, sender and detachable text. Drawn into row
        // 2's view, each field must be empty and the contact button must read its own text. The
        // weight must also be black.
        ResourceOrd bare = (ResourceOrd) list.adapter.getItem(4);
        bare.setWeight(null);
        bare.setQty(null);
        bare.setPickupDate(null);
        bare.setBillSender(null);
        bare.setDetachableDis(null);
        View row = list.adapter.getView(4, row(list, 2), list.findViewById(R.id.content_view));
        assertEquals("||||联系|", texts(row, R.id.order_weight, R.id.order_qty, R.id.pickup_date, R.id.detachableDis, R.id.res_list_lx_button));
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.order_weight)).getCurrentTextColor());
        // Row 7 drawn into row 2's view leaves detachableDis empty too.
        assertEquals("", text(list.adapter.getView(7, row(list, 2), list.findViewById(R.id.content_view)), R.id.detachableDis));
    }

    @Test
    public void detailShowsItsFormWhenWeightPriceOrQtyIsMissing() throws Exception {
        // Each entry names a publish id and a field; substring(5) skips the four-digit id and
        // space, so "1003 weight" removes "weight".
        String[] drop = {"1001 price", "1005 price", "1002 qty", "1006 qty", "1003 weight"};
        // The lambda edits the server's data during the restart, with the sources held in the
        // "goods" JSON array.
        TestServer.restart(db -> {
            for (Object g : db.getJSONArray("goods")) {
                for (String d : drop) {
                    if (d.startsWith(((JSONObject) g).getString("publishId") + " ")) {
                        ((JSONObject) g).remove(d.substring(5));
                    }
                }
            }
        });
        TestServer.signIn("13800000001");
        // Missing price or quantity still shows the grab form.
        for (int id : new int[]{1001, 1005, 1002, 1006}) {
            assertEquals(View.VISIBLE, detail(id).findViewById(R.id.rd_submit_ll).getVisibility());
        }
        // A missing weight leaves the quote weight field empty.
        assertEquals("", text(detail(1003), R.id.bj_input_weight));
    }
}
