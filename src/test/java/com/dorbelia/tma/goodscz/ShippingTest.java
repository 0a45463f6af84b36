/*
 * Robolectric tests of the shipping-order list, order detail, dispatch form and the driver and
 * vehicle pickers. Each test first restarts TestServer, optionally editing its seed data, and logs
 * in. The row helper finds an order by transId and renders the adapter's view for it, and dispatch
 * clicks that row's dispatch button and builds the activity it starts. Pickers are chained by
 * capturing the intent started for result, building that activity, clicking a row, and passing its
 * result code and intent back with receiveResult. Asynchronous loads are waited out with
 * TestServer.await and TestServer.idleFor.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.view.Order;
import com.dorbelia.tma.view.OwnerDelivery;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ShippingTest {

    @Test
    public void orderListPagesRefreshesAndShowsRows() throws Exception {
        // Clones the third seeded order twenty times with transIds 6001-6020, each inserted at
        // index 0, so the copies come before the seeded orders. The first load shows 20, and a
        // second page brings the total to 25.
        start(db -> {
            JSONObject base = db.getJSONArray("orders").getJSONObject(2);
            for (int i = 1; i <= 20; i++) {
                // Each copy is a separate object, so setting its transId leaves base unchanged.
                JSONObject o = (JSONObject) base.clone();
                o.put("transId", 6000 + i);
                db.getJSONArray("orders").add(0, o);
            }
        });
        ShippingOrdersActivity a = orders();
        assertEquals(20, a.adapter.getCount());
        PullableListView list = (PullableListView) a.findViewById(R.id.content_view);
        // Scrolls 400 px at a time until the last row is visible; reaching the bottom is expected
        // to start load-more.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(400);
        }
        TestServer.idleFor(1000);
        TestServer.await(() -> a.adapter.getCount() == 25);
        View row = row(a, 5002);
        assertEquals("河北省唐山市", text(row, R.id.order_route));
        assertEquals("江苏省苏州市(5002)", text(row, R.id.order_route_end));
        assertEquals("热轧卷板(Q235B)", text(row, R.id.order_product));
        // Amount 4350.0 is price 87 × weight 50.
        assertEquals("单价:87.0元/吨", text(row, R.id.order_price));
        assertEquals("货物重量:50.0吨", text(row, R.id.order_weight));
        assertEquals("已调度:30.0吨", text(row, R.id.order_qty));
        assertEquals("货物金额:4350.0元", text(row, R.id.order_amount));
        assertEquals("状态:调度中", text(row, R.id.detachableDis));

        // Dispatches 12 t of order 5003 directly on the server, so only a refresh can show it.
        TestServer.call("allocationFreight", "{transId:5003,driverId:101,vehicleId:201,dispatchWeight:12}");
        // Back to the top, so the drag below counts as a pull down.
        list.setSelection(0);
        View refresh = a.findViewById(R.id.refresh_view);
        // A down, a move 790 px lower and an up on the refresh layout together simulate a pull
        // gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 800, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 800, 0));
        TestServer.idleFor(1000);
        TestServer.await(() -> "已调度:12.0吨".equals(text(row(a, 5003), R.id.order_qty)));
        // After the refresh the list still holds 25 orders.
        assertEquals(25, a.adapter.getCount());
    }

    @Test
    public void rowOpensDetailWhosePhoneCallsSender() throws Exception {
        start(null);
        ShippingOrdersActivity a = orders();
        // res_list is the part of the row that opens the detail screen.
        row(a, 5002).findViewById(R.id.res_list).performClick();
        ShippingDetailActivity d = Robolectric.buildActivity(ShippingDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        View v = d.getWindow().getDecorView();
        assertEquals("唐山华丰钢铁有限公司", text(v, R.id.rd_bill_sender));
        assertEquals("调度中", text(v, R.id.rd_detachable));
        assertEquals("热轧卷板(Q235B 4.75mm)", text(v, R.id.rd_good_type_desc));
        assertEquals("50.0", text(v, R.id.rd_weight));
        assertEquals("87.0", text(v, R.id.rd_price));
        assertEquals("30.0", text(v, R.id.rd_qty));
        assertEquals("25.0", text(v, R.id.rd_qtys));
        // estimateKM displays the amount 4350.0, price 87 × weight 50.
        assertEquals("4350.0", text(v, R.id.estimateKM));
        assertEquals("河北省唐山市", text(v, R.id.rd_start_plate));
        assertEquals("江苏省苏州市", text(v, R.id.rd_end_plate));
        // The phone icon must start ACTION_CALL with the sender's number from the seed data.
        d.findViewById(R.id.img_phone).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13770000002", call.getDataString());
    }

    @Test
    public void dispatchEntryRefusesWhatCannotBeDispatched() throws Exception {
        start(null);
        ShippingOrdersActivity a = orders();
        // 5001 has no weight left to dispatch and 5004 is terminated, so both are refused with a
        // toast.
        row(a, 5001).findViewById(R.id.res_list_lx).performClick();
        assertEquals("没有可调度的重量!", ShadowToast.getTextOfLatestToast());
        row(a, 5004).findViewById(R.id.res_list_lx).performClick();
        assertEquals("该运输订单经被终止，不能调度!", ShadowToast.getTextOfLatestToast());
        // Order 5003 is used up on the server after the list loaded, yet its click is still
        // refused. The check therefore uses fresh server data, and waiting for a third toast shows
        // that answer arrives asynchronously.
        TestServer.call("allocationFreight", "{transId:5003,driverId:101,vehicleId:201,dispatchWeight:32}");
        row(a, 5003).findViewById(R.id.res_list_lx).performClick();
        TestServer.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("没有可调度的重量!", ShadowToast.getTextOfLatestToast());
        // None of the three clicks started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dispatchPicksDriverAndVehicleAndSubmits() throws Exception {
        start(null);
        ActivityController<ShippingOrdersActivity> c = Robolectric.buildActivity(ShippingOrdersActivity.class).setup();
        ShippingOrdersActivity a = c.get();
        TestServer.await(() -> a.adapter != null);
        ShippingDispatchActivity s = dispatch(a, 5003);
        // The form opens with all 32.0 t of 5003 filled in and the broker-fee section shown.
        assertEquals("32.0", text(s.getWindow().getDecorView(), R.id.carriage_weight));
        assertEquals(View.VISIBLE, s.findViewById(R.id.linear_distribution).getVisibility());

        s.findViewById(R.id.driver_mes_button).performClick();
        IntentForResult driver = shadowOf(s).getNextStartedActivityForResult();
        DriverMesAcrivity dm = Robolectric.buildActivity(DriverMesAcrivity.class, driver.intent).setup().get();
        pick(dm, R.id.list_view, 0, R.id.company_to_driver);
        // The picker's result is passed back by hand because these activities were built
        // separately.
        shadowOf(s).receiveResult(driver.intent, shadowOf(dm).getResultCode(), shadowOf(dm).getResultIntent());
        s.findViewById(R.id.number_mes_button).performClick();
        IntentForResult number = shadowOf(s).getNextStartedActivityForResult();
        NumberMesActivity nm = Robolectric.buildActivity(NumberMesActivity.class, number.intent).setup().get();
        pick(nm, R.id.list_view, 0, R.id.company_to_number);
        // 22 is the code for a vehicle picked straight from the list; when it comes through search
        // the code is 11.
        assertEquals(22, shadowOf(nm).getResultCode());
        shadowOf(s).receiveResult(number.intent, 22, shadowOf(nm).getResultIntent());
        View v = s.getWindow().getDecorView();
        assertEquals("王建国", text(v, R.id.driver_name));
        assertEquals("13900000011", text(v, R.id.driver_phone));
        assertEquals("苏E12345", text(v, R.id.number_textview));

        // 12 t, 6 pieces and a ratio of 0.1.
        type(s, R.id.carriage_weight, "12");
        type(s, R.id.carriage_quantity, "6");
        type(s, R.id.ed_text, "0.1");
        s.findViewById(R.id.submit_button).performClick();
        TestServer.await(s::isFinishing);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming makes the order list reload, which shows 12.0 t dispatched.
        c.pause().resume();
        TestServer.await(() -> "已调度:12.0吨".equals(text(row(a, 5003), R.id.order_qty)));
        DeliveryListActivity dl = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        TestServer.await(() -> dl.deliveryList != null);
        // The newest delivery must carry the chosen driver, the vehicle and the typed weight and
        // ratio.
        OwnerDelivery d = dl.deliveryList.get(0);
        assertEquals("10", d.getStatus());
        assertEquals("王建国", d.getDriverName());
        assertEquals("苏E12345", d.getVehicleNum());
        assertEquals(12.0, d.getWeight(), 0.001);
        assertEquals("dl", d.getBrokerPeopleTollType());
        assertEquals("0.1", d.getBrokerPeopleTollRatio());
    }

    @Test
    public void pickersRefuseRowsAndSearchPicksComeBack() throws Exception {
        start(db -> {
            // The third driver and vehicle move to company 1 with assertStatus "10". They then
            // appear in the pickers but are refused as not approved, while row 1 is refused as not
            // enabled.
            db.getJSONArray("drivers").getJSONObject(2).fluentPut("companyId", 1).put("assertStatus", "10");
            db.getJSONArray("vehicles").getJSONObject(2).fluentPut("companyId", 1).put("assertStatus", "10");
        });
        ShippingDispatchActivity s = dispatch(orders(), 5003);
        s.findViewById(R.id.driver_mes_button).performClick();
        IntentForResult driver = shadowOf(s).getNextStartedActivityForResult();
        DriverMesAcrivity dm = Robolectric.buildActivity(DriverMesAcrivity.class, driver.intent).setup().get();
        pick(dm, R.id.list_view, 1, R.id.company_to_driver);
        assertEquals("该司机还位启用!", ShadowToast.getTextOfLatestToast());
        pick(dm, R.id.list_view, 2, R.id.company_to_driver);
        assertEquals("该司机还未审核通过!", ShadowToast.getTextOfLatestToast());
        assertFalse(dm.isFinishing());
        // A search by name from the picker: its result reaches the driver picker, which passes it
        // on with code 7.
        dm.findViewById(R.id.resource_list_search_button).performClick();
        IntentForResult search = shadowOf(dm).getNextStartedActivityForResult();
        SearchCarActivity sc = Robolectric.buildActivity(SearchCarActivity.class, search.intent).setup().get();
        type(sc, R.id.getOrderPlate, "王");
        sc.findViewById(R.id.btn_serial_number).performClick();
        pick(sc, R.id.list_item, 0, R.id.company_to_driver);
        shadowOf(dm).receiveResult(search.intent, shadowOf(sc).getResultCode(), shadowOf(sc).getResultIntent());
        assertEquals(7, shadowOf(dm).getResultCode());
        shadowOf(s).receiveResult(driver.intent, 7, shadowOf(dm).getResultIntent());
        assertEquals("王建国", text(s.getWindow().getDecorView(), R.id.driver_name));

        s.findViewById(R.id.number_mes_button).performClick();
        IntentForResult number = shadowOf(s).getNextStartedActivityForResult();
        NumberMesActivity nm = Robolectric.buildActivity(NumberMesActivity.class, number.intent).setup().get();
        pick(nm, R.id.list_view, 1, R.id.company_to_number);
        assertEquals("该车辆还未被启用!", ShadowToast.getTextOfLatestToast());
        pick(nm, R.id.list_view, 2, R.id.company_to_number);
        assertEquals("该车辆还未被未认证!", ShadowToast.getTextOfLatestToast());
        nm.findViewById(R.id.resource_list_search_button).performClick();
        search = shadowOf(nm).getNextStartedActivityForResult();
        SearchVeichActivity sv = Robolectric.buildActivity(SearchVeichActivity.class, search.intent).setup().get();
        type(sv, R.id.getOrderPlate, "苏E");
        sv.findViewById(R.id.btn_serial_number).performClick();
        // The vehicle search list applies the same enabled check before returning; row 0 is
        // accepted.
        pick(sv, R.id.list_item, 1, R.id.company_to_number);
        assertEquals("该车辆还未被启用!", ShadowToast.getTextOfLatestToast());
        pick(sv, R.id.list_item, 0, R.id.company_to_number);
        shadowOf(nm).receiveResult(search.intent, shadowOf(sv).getResultCode(), shadowOf(sv).getResultIntent());
        // 11 is the code when the vehicle came through search, as opposed to 22 for a direct pick.
        assertEquals(11, shadowOf(nm).getResultCode());
        shadowOf(s).receiveResult(number.intent, 11, shadowOf(nm).getResultIntent());
        assertEquals("苏E12345", text(s.getWindow().getDecorView(), R.id.number_textview));
    }

    @Test
    public void dispatchFormTellsEachEmptyFieldAndRefusesRateAboveOne() throws Exception {
        // The order at index 1 gets ifBrokerPeopleFlag "N", and the assertion below expects 5002's
        // form to hide the broker-fee section.
        start(db -> db.getJSONArray("orders").getJSONObject(1).put("ifBrokerPeopleFlag", "N"));
        ShippingOrdersActivity a = orders();
        assertEquals(View.GONE, dispatch(a, 5002).findViewById(R.id.linear_distribution).getVisibility());
        ShippingDispatchActivity s = dispatch(a, 5003);
        // Weight is cleared first because the form opens with it filled. Fields are then filled
        // one at a time, and each submit reports the first one still missing. Both name and phone
        // are needed before a driver counts as chosen.
        type(s, R.id.carriage_weight, "");
        assertEquals("请选择司机!", submit(s));
        type(s, R.id.driver_name, "王建国");
        assertEquals("请选择司机!", submit(s));
        type(s, R.id.driver_phone, "13900000011");
        assertEquals("请选择车辆!", submit(s));
        type(s, R.id.number_textview, "苏E12345");
        assertEquals("请输入重量!", submit(s));
        type(s, R.id.carriage_weight, "12");
        assertEquals("请输入件数!", submit(s));
        type(s, R.id.carriage_quantity, "6");
        assertEquals("请输入分润!", submit(s));
        // The ratio must lie between 0 and 1: 1.5 and a lone "." get the same range message, and
        // the form stays open.
        type(s, R.id.ed_text, "1.5");
        assertEquals("定率请输入0-1范围内的比例", submit(s));
        type(s, R.id.ed_text, ".");
        assertEquals("定率请输入0-1范围内的比例", submit(s));
        assertFalse(s.isFinishing());
    }

    /**
     * Lets a test edit the server's JSON data on restart; tests pass null to keep it unchanged.
     * Then logs in.
     */
    private static void start(Consumer<JSONObject> change) throws Exception {
        TestServer.restart(change);
        TestServer.call("login", "{loginName:'13800000001',password:'123456'}");
    }

    private static ShippingOrdersActivity orders() throws Exception {
        ShippingOrdersActivity a = Robolectric.buildActivity(ShippingOrdersActivity.class).setup().get();
        // adapter is set once the first load answers, and row has nothing to search until then.
        TestServer.await(() -> a.adapter != null);
        return a;
    }

    private static ShippingDispatchActivity dispatch(ShippingOrdersActivity a, int transId) throws Exception {
        row(a, transId).findViewById(R.id.res_list_lx).performClick();
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] next = {null};
        // The dispatch check can answer asynchronously, so this polls for the started intent.
        TestServer.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ShippingDispatchActivity.class, next[0]).setup().get();
    }

    /**
     * Renders a fresh view from the adapter's current item, so changes to that item show up. The
     * test fails if no order has this transId.
     */
    private static View row(ShippingOrdersActivity a, int transId) {
        for (int i = 0; i < a.adapter.getCount(); i++) {
            if (((Order) a.adapter.getItem(i)).getTransId() == transId) {
                return a.adapter.getView(i, null, (ViewGroup) a.findViewById(R.id.content_view));
            }
        }
        throw new AssertionError("no order " + transId);
    }

    private static void pick(Activity a, int list, int index, int clickable) throws Exception {
        ListView l = (ListView) a.findViewById(list);
        // Waits until the list has loaded at least index + 1 rows.
        TestServer.await(() -> l.getAdapter() != null && l.getAdapter().getCount() > index);
        // Clicks the given child of the row rather than the row itself.
        l.getAdapter().getView(index, null, l).findViewById(clickable).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * After the click, the latest toast is this click's message, or an older one if none was
     * shown.
     */
    private static String submit(Activity a) {
        a.findViewById(R.id.submit_button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void orderWithoutInitialWeightShowsZeroWeight() throws Exception {
        start(null);
        ShippingOrdersActivity a = orders();
        Order o = (Order) a.adapter.getItem(0);
        // initWeight is cleared on the loaded item, and the row is rendered again to check how a
        // null weight is printed.
        o.setInitWeight(null);
        View row = row(a, o.getTransId());
        assertEquals("货物重量:0吨", text(row, R.id.order_weight));
    }

    @Test
    public void nullAnswersDoNotCrashAndFailedLoadMoreEnds() throws Exception {
        start(null);
        ActivityController<ShippingOrdersActivity> c = Robolectric.buildActivity(ShippingOrdersActivity.class).setup();
        ShippingOrdersActivity a = c.get();
        TestServer.await(() -> a.adapter != null);
        // DeliveryListTest.answer starts a fake server with a reply that has no list; the finally
        // block stops it even when an assert fails.
        HttpServer fake = DeliveryListTest.answer("{code:0,itemCount:9}");
        try {
            // A second activity built while the fake reply is active must not crash, and the
            // resumed first one reloads as well.
            Robolectric.buildActivity(ShippingOrdersActivity.class).setup();
            c.pause().resume();
            TestServer.call("myOrderList", "{}");
            TestServer.await(() -> a.adapter.getCount() == 0);
            TestServer.idleFor(10);

            // The fake reply switches to a not-logged-in error before the load-more.
            DeliveryListTest.body = "{code:100,message:'未登录'}";
            PullableListView list = (PullableListView) a.findViewById(R.id.content_view);
            // The lone ACTION_UP is expected to start load-more, and its failure must show "加载失败"
            // in the footer.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            TestServer.idleFor(1000);
            TextView footer = (TextView) a.findViewById(R.id.loadstate_tv);
            TestServer.await(() -> "加载失败".equals(footer.getText().toString()));
        } finally {
            fake.stop(0);
        }
    }
}
