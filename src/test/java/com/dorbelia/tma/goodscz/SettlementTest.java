/*
 * Robolectric tests of the staff billing and settlement screens, run against TestServer, which
 * setUp restarts before every test; some tests log in with a fixed account first. Activities are
 * built through Robolectric, and TestServer.await polls until asynchronous loads change the views.
 * Screens that return results are chained by hand: shadowOf captures the started intent, the next
 * activity is built from it, and its result code and intent go back with receiveResult. The
 * filter, pick and text helpers drive the search screen, the date-time dialog and view lookups.
 * List counts subtract one because the ListView carries one extra trailing row, which is read as
 * the load-state footer.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.goodscz.httpapi.*;
import com.dorbelia.tma.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    /**
     * Sent through TestServer.call before the screens that load server data.
     */
    private static final String LOGIN = "{\"loginName\":\"13800000001\",\"password\":\"123456\"}";

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so data changed by settling or revoking in one test does not
        // carry into the next.
        TestServer.restart();
    }

    @Test
    public void billsShowTodayThenThePickedPeriodAndReloadOnBroadcast() throws Exception {
        TestServer.call("login", LOGIN);
        StaffBillingDetailActivity a = Robolectric.buildActivity(StaffBillingDetailActivity.class,
                TestServer.myInfoRow(R.id.my_staff_bill)).setup().get();
        TextView start = a.findViewById(R.id.rq_start);
        TextView end = a.findViewById(R.id.rq_end);
        ListView list = a.findViewById(R.id.content_view);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The default range runs from midnight today to now, so only the end field's time is
        // matched by pattern.
        assertEquals(today + " 00:00", start.getText().toString());
        assertTrue(end.getText().toString().matches(today + " \\d\\d:\\d\\d"));
        // The first load for today is expected to find nothing and show the no-data panel.
        TestServer.await(() -> a.findViewById(R.id.linearnodate).getVisibility() == View.VISIBLE);

        // pick sets one fixed day in the dialog, so both fields end on the same day at the given
        // hour and minute.
        pick(start, 0, 0);
        pick(end, 23, 59);
        assertEquals("2025-06-01 00:00", start.getText().toString());
        assertEquals("2025-06-01 23:59", end.getText().toString());
        a.findViewById(R.id.ll_search_by_time).performClick();
        TestServer.await(() -> list.getVisibility() == View.VISIBLE);
        // Minus the trailing row, which leaves four bills.
        assertEquals(4, list.getCount() - 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("螺纹钢", text(row, R.id.order_product));
        assertEquals("发单重量:60.0吨", text(row, R.id.init_qt));
        assertEquals("调度单重量:0.0吨", text(row, R.id.tran_weight));

        // The end field is set directly and then the broadcast is sent, so the reload must read
        // the field's current text. Moving the end one day later changes row 0's dispatched weight
        // from 0.0 to 60.0.
        end.setText("2025-06-02 23:59");
        a.sendBroadcast(new Intent("com.dorbelia.tma.STAFFBILL_CHANGE"));
        // Row 0 is rendered again on each poll so that await sees the reloaded data.
        TestServer.await(() -> text(list.getAdapter().getView(0, null, list), R.id.tran_weight).equals("调度单重量:60.0吨"));
        assertEquals(4, list.getCount() - 1);
    }

    @Test
    public void settleListFiltersByDriverAndSettlesOneWhoseDetailThenShowsTheSettlement() throws Exception {
        TestServer.call("login", LOGIN);
        ActivityController<StaffSettleListActivity> c = Robolectric.buildActivity(StaffSettleListActivity.class,
                TestServer.myInfoRow(R.id.my_staff_settle)).setup();
        ListView list = c.get().findViewById(R.id.content_view);
        // A count above 1 means at least one item besides the trailing row.
        TestServer.await(() -> list.getCount() > 1);
        assertEquals(5, list.getCount() - 1);
        assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.res_list_backs).getVisibility());
        // A separate DeliveryAdapter covers the first list item and a bare delivery that has only
        // publishId and status. The bare one is rendered into the view first used for the first
        // item, so its four amount fields must come out empty rather than keep the earlier row's
        // text.
        BaseAdapter rows = new com.dorbelia.tma.goodscz.adapter.DeliveryAdapter(c.get(), java.util.Arrays.asList(
                (OwnerDelivery) list.getItemAtPosition(0), JSON.parseObject("{publishId:1003,status:'10'}", OwnerDelivery.class)));
        View reused = rows.getView(1, rows.getView(0, null, list), list);
        for (int id : new int[]{R.id.order_price, R.id.order_weight, R.id.order_qty, R.id.order_amount}) {
            assertEquals("", text(reused, id));
        }
        // Filtering by driver name narrows the list to three items.
        filter(c.get(), "王建国");
        TestServer.await(() -> list.getCount() - 1 == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("从河北省唐山市至江苏省苏州市(902)", text(row, R.id.order_route));
        // Clicking the first row must start the detail screen for result, carrying deliveryId
        // 7004.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(StaffSettleListDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7004, next.getIntExtra("deliveryId", -1));
        // The list is paused and stopped while the detail screen runs; restart and resume later
        // make it reload.
        c.pause().stop();

        Activity d = Robolectric.buildActivity(StaffSettleListDetailActivity.class, next).setup().get();
        View v = d.getWindow().getDecorView();
        TestServer.await(() -> text(v, R.id.rd_good_type_desc).equals("热轧卷板"));
        assertEquals("10.0", text(v, R.id.rd_weight));
        assertEquals("王建国", text(v, R.id.driver_name));
        assertEquals("13900000011", text(v, R.id.driver_phone_no));
        assertEquals("唐山华丰钢铁有限公司", text(v, R.id.rd_bill_sender));
        assertEquals("河北省唐山市", text(v, R.id.rd_get_order_plate));
        assertEquals("2025-06-03 08:00:00", text(v, R.id.pickup_date));
        // The delivery is unsettled, so the stored settle amount is hidden and the input form is
        // used.
        assertFalse(d.findViewById(R.id.settle_amount).isShown());
        ((EditText) d.findViewById(R.id.js_input_price)).setText("80");
        d.findViewById(R.id.js_submit_button).performClick();
        assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        ((EditText) d.findViewById(R.id.js_input_weight)).setText("9.5");
        // The amount is price times weight, 80 × 9.5 = 760.0, and it is filled in as soon as the
        // weight is typed.
        assertEquals("760.0", text(v, R.id.js_input_amount));
        d.findViewById(R.id.js_submit_button).performClick();
        TestServer.await(d::isFinishing);
        // Result code 20 reports a successful settlement back to the list.
        assertEquals(20, shadowOf(d).getResultCode());
        assertEquals("结算成功", ShadowToast.getTextOfLatestToast());

        // Returning to the list reloads it. The settled item shows settleStatus "20", and the
        // filter still yields three items.
        c.restart().resume();
        TestServer.await(() -> "20".equals(((OwnerDelivery) list.getItemAtPosition(0)).getSettleStatus()));
        assertEquals(3, list.getCount() - 1);
        // A new detail screen for the same delivery now shows the saved settlement read-only, with
        // the price input and submit button hidden.
        Activity settled = Robolectric.buildActivity(StaffSettleListDetailActivity.class, next).setup().get();
        View s = settled.getWindow().getDecorView();
        TestServer.await(() -> text(s, R.id.settle_amount).equals("760.0"));
        assertEquals("9.5", text(s, R.id.settle_weight));
        assertEquals("80.0", text(s, R.id.settle_price));
        assertTrue(settled.findViewById(R.id.settle_amount).isShown());
        assertFalse(settled.findViewById(R.id.js_input_price).isShown());
        assertFalse(settled.findViewById(R.id.js_submit_button).isShown());
    }

    @Test
    public void settleAmountKeepsTwoDecimalsAndNoLeadingZeros() {
        // Built without extras, so no delivery is loaded; only input formatting and the amount
        // calculation are exercised.
        Activity d = Robolectric.buildActivity(StaffSettleListDetailActivity.class).setup().get();
        EditText price = d.findViewById(R.id.js_input_price);
        // Input is rewritten as it is typed: "05" becomes "0", a lone "." gets a leading 0, and
        // "1.115" is cut to two decimals, "1.11".
        price.setText("05");
        assertEquals("0", price.getText().toString());
        price.setText(".");
        assertEquals("0.", price.getText().toString());
        price.setText("1.115");
        assertEquals("1.11", price.getText().toString());
        EditText weight = d.findViewById(R.id.js_input_weight);
        // 1.11 × 1.11 = 1.2321, shown to two decimals as "1.23".
        weight.setText("1.11");
        assertEquals("1.23", text(d.getWindow().getDecorView(), R.id.js_input_amount));
        // Each pass refills both fields and then empties one, so the amount goes blank and submit
        // is refused. ShadowToast.reset makes sure the asserted toast comes from this click.
        for (EditText cleared : new EditText[]{weight, price}) {
            weight.setText("2");
            price.setText("3");
            cleared.setText("");
            assertEquals("", text(d.getWindow().getDecorView(), R.id.js_input_amount));
            ShadowToast.reset();
            d.findViewById(R.id.js_submit_button).performClick();
            assertEquals("信息填写不完整！", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void settleListRefreshesAndLoadsMoreWithinItsFilter() throws Exception {
        TestServer.call("login", LOGIN);
        StaffSettleListActivity a = Robolectric.buildActivity(StaffSettleListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.content_view);
        TestServer.await(() -> list.getCount() > 1);
        filter(a, "王建国");
        TestServer.await(() -> list.getCount() - 1 == 3);
        // Revokes delivery 7004 on the server without the screen's knowledge, so only a real
        // reload can show its new status.
        TestServer.call("getRevokeDelicvery", "{\"deliveryId\":7004}");
        // Calls the pull-to-refresh callback directly instead of simulating a drag, then gives
        // delayed work a second to run.
        a.onRefresh((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
        TestServer.idleFor(1000);
        // Status "00" on the first item shows the refresh fetched fresh data. The count staying at
        // three shows it kept the driver filter.
        TestServer.await(() -> "00".equals(((OwnerDelivery) list.getItemAtPosition(0)).getStatus()));
        assertEquals(3, list.getCount() - 1);

        // A load-more when every match is already shown. The footer at index 3, just past the
        // three items, must read the finish string, and no rows are added.
        a.onLoad(a.findViewById(R.id.content_view));
        TestServer.idleFor(1000);
        View footer = list.getAdapter().getView(3, null, list);
        TestServer.await(() -> text(footer, R.id.loadstate_tv).equals(a.getString(R.string.finish)));
        assertEquals(3, list.getCount() - 1);
    }

    @Test
    public void settleSearchReturnsItsFields() {
        // An existing filter is passed in. The result must keep its driver name, trim the typed
        // publish id, and return the untouched vehicle field as "" rather than null.
        StaffSearch old = new StaffSearch();
        old.setDriverName("王建国");
        Activity a = Robolectric.buildActivity(SettleSearchActivity.class, new Intent().putExtra("StaffSearch", old)).setup().get();
        ((EditText) a.findViewById(R.id.publish_id)).setText(" 902 ");
        a.findViewById(R.id.search_submit_button).performClick();
        // 21 is the result code the search screen returns on submit.
        assertEquals(21, shadowOf(a).getResultCode());
        StaffSearch s = (StaffSearch) shadowOf(a).getResultIntent().getSerializableExtra("StaffSearch");
        assertEquals("902", s.getPublishId());
        assertEquals("王建国", s.getDriverName());
        assertEquals("", s.getVehicleId());
    }

    @Test
    public void catalogReturnsThePickedNameAndId() {
        // The parsed list is cast to Serializable so it can travel as the "list" extra.
        Serializable catalogs = (Serializable) JSON.parseArray("[{id:'1',name:'螺纹钢'},{id:'2',name:'水泥'}]", Catalog.class);
        Activity a = Robolectric.buildActivity(CatalogActivity.class, new Intent().putExtra("list", catalogs)).setup().get();
        ListView list = a.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("水泥", text(row, android.R.id.text1));
        // Clicking a row returns code 21 with both the name and the id of that catalog.
        row.performClick();
        assertEquals(21, shadowOf(a).getResultCode());
        assertEquals("水泥", shadowOf(a).getResultIntent().getStringExtra("name"));
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("id"));
    }

    /** Opens 结算筛选 from the list's search button and hands its answer for a driver's name back to the list. */
    private static void filter(StaffSettleListActivity a, String driverName) {
        a.findViewById(R.id.resource_list_search_button).performClick();
        // The intent captured here is reused in receiveResult, so the search answer is matched to
        // the request that started it.
        Intent toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(SettleSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.driverName)).setText(driverName);
        search.findViewById(R.id.search_submit_button).performClick();
        // Delivers the search screen's code and intent to the list as if the search had finished
        // on its own.
        shadowOf(a).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /**
     * Opens the field's dialog, sets a fixed date and the given time, and confirms. It assumes the
     * dialog view's first child is a group holding a DatePicker followed by a TimePicker;
     * updateDate takes a zero-based month.
     */
    private static void pick(TextView field, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        ((DatePicker) pickers.getChildAt(0)).updateDate(2025, 5, 1);
        ((TimePicker) pickers.getChildAt(1)).setCurrentHour(hour);
        ((TimePicker) pickers.getChildAt(1)).setCurrentMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive button, so the field text is updated before the
        // caller reads it.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void billsListenForChangesOnlyWhileStarted() {
        ActivityController<StaffBillingDetailActivity> c = Robolectric.buildActivity(StaffBillingDetailActivity.class).setup();
        Intent change = new Intent("com.dorbelia.tma.STAFFBILL_CHANGE");
        c.pause().stop();
        // Zero receivers while stopped and exactly one after restart: the change receiver is tied
        // to the started state and is not registered twice.
        assertEquals(0, shadowOf(c.get().getApplication()).getReceiversForIntent(change).size());
        c.restart().resume();
        assertEquals(1, shadowOf(c.get().getApplication()).getReceiversForIntent(change).size());
    }
}
