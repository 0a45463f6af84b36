/*
 * Robolectric unit tests for small helpers and widgets: order-status lookups, distance math
 * between coordinate pairs, address JSON parsing, the dialog-backed spinner, the two-leg list
 * adapter, the progress dialog, the window-level toast, the pager adapter and one fixed text on
 * the goods-issue screen. Tests that need a context build their own FragmentActivity. Results are
 * read back through the text helper at the bottom. The spinner checks read static fields that
 * CustomerSpinner sets, so they are read right after the click that fills them.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.MultiWayAdapter;
import com.dorbelia.tma.goodscz.ui.*;
import com.dorbelia.tma.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void orderStatusNamesBackgroundsAndFallbacks() {
        assertEquals("待抢单", OrderStatus.getStatusName(1));
        assertEquals("已取消", OrderStatus.valueOf(7).getStatusName());
        // A null code and the unknown code 8 both fall back to the same abnormal-status text
        // rather than throwing.
        assertEquals("异常状态", OrderStatus.getStatusName((Integer) null));
        assertEquals("异常状态", OrderStatus.getStatusName(8));
        // Unlike getStatusName, valueOf does not fail on an unknown code: 99 maps to SAVED.
        assertSame(OrderStatus.SAVED, OrderStatus.valueOf(99));
        assertEquals(R.drawable.order_status_cancel_order_bg, OrderStatus.CANCELED.getStatusBg());
        // DELETED has no background drawable and reports -1 instead.
        assertEquals(-1, OrderStatus.DELETED.getStatusBg());
    }

    @Test
    public void distancesAndAddressParsing() {
        // This is pi times 6371229 over 180, divided by 1000, which is the expected result for one
        // degree of latitude at a fixed longitude. The truncated pi differs from Math.PI by about
        // 3.6e-9, which shifts the result by about 1.3e-7, inside the 1e-6 tolerance.
        double degree = 3.14159265 * 6371229 / 180 / 1000;
        assertEquals(degree, new PositionPair(120.0, 30.0).getDistance(new PositionPair(120.0, 31.0)), 1e-6);
        // A null latitude on either pair makes the distance null, not zero or NaN.
        assertNull(new PositionPair(120.0, null).getDistance(new PositionPair(120.0, 31.0)));
        LocationView v = new LocationView();
        v.setLongitude(120.52);
        v.setLatitude(31.26);
        // PositionPair and its getDistance both take longitude first, and the instance method on
        // LocationView must agree with them.
        assertEquals(new PositionPair(120.52, 31.26).getDistance(118.95, 32.15), v.getDistance(118.95, 32.15), 1e-9);
        // The static overload takes latitude before longitude for each point, so the same four
        // numbers appear in swapped order.
        assertEquals(v.getDistance(118.95, 32.15), LocationView.getDistance(31.26, 120.52, 32.15, 118.95), 1e-9);

        // Blank text, plain non-JSON text and truncated JSON all yield null instead of an
        // exception.
        assertNull(AddressJSON.getAddressJSONByStr(" "));
        assertNull(AddressJSON.getAddressJSONByStr("苏州市"));
        assertNull(AddressJSON.getAddressJSONByStr("{\"address\":"));
        AddressJSON a = AddressJSON.getAddressJSONByStr("{\"address\":\"苏州市\",\"lngLat\":{\"lng\":120.52,\"lat\":31.26}}");
        assertEquals("苏州市", a.getAddress());
        assertEquals(31.26, a.getBaiduLatLng().latitude, 1e-9);
        assertEquals(120.52, a.getBaiduLatLng().longitude, 1e-9);
        assertTrue(new PositionPair(120.52, null).hasInvalidLngLat());
        assertFalse(new PositionPair(120.52, 31.26).hasInvalidLngLat());
        // The object still parses when lat is missing; only its Baidu LatLng is null.
        assertNull(AddressJSON.getAddressJSONByStr("{\"lngLat\":{\"lng\":120.52}}").getBaiduLatLng());
    }

    @Test
    public void customerSpinnerPopUpSetsTheSpinnerAndSharedText() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerSpinner spinner = new CustomerSpinner(a, Robolectric.buildAttributeSet().build());
        // With no list set, a click shows this toast instead of opening the dialog.
        spinner.performClick();
        assertEquals("您没有任何服务项目,请联系管理员添加!", ShadowToast.getTextOfLatestToast());

        ArrayList<String> items = new ArrayList<>(Arrays.asList("定率", "定额"));
        spinner.setList(items);
        spinner.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, items));
        spinner.performClick();
        // The dialog and the chosen text are static on CustomerSpinner, so they are read from the
        // class rather than from the instance.
        Dialog dialog = CustomerSpinner.dialog;
        ListView list = dialog.findViewById(R.id.formcustomspinner_list);
        // Clicking row 1 must set the selection, copy that row's text into the shared static field
        // and dismiss the dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("定额", CustomerSpinner.text);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void multiWayRowShowsBothLegs() {
        ResourceOrd o = new ResourceOrd();
        o.setPublishId(1001);
        o.setEndPc("上海");
        o.setSecStartPc("苏州");
        o.setSecEndPc("杭州");
        o.setSecPrice(90.0);
        o.setAppointTeamType("2");
        o.setDetachable("1");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View row = new MultiWayAdapter(a, Arrays.asList(o)).getView(0, null, new ListView(a));
        // The first leg's end place is shown with the publish id in parentheses.
        assertEquals("上海(1001)", text(row, R.id.order_route2));
        assertEquals("苏州", text(row, R.id.order_route4));
        assertEquals("杭州", text(row, R.id.order_route3));
        assertEquals("未指定", text(row, R.id.order_product1));
        assertEquals("90.0元/吨", text(row, R.id.order_price2));
        // appointTeamType "2" combined with detachable "1" produces this single label.
        assertEquals("定(可拆)", text(row, R.id.appointCompanyId));
        // fastjson accepts the unquoted keys and single-quoted values here.
        ResourceOrd full = JSON.parseObject("{goodTypeDesc:'钢材',secGoodTypeDesc:'水泥',price:80,weight:30,secWeight:20,amount:2400,"
                + "secAmount:1800,pickupDate:'2025-06-05 08:00:00',billSender:'南京钢联'}", ResourceOrd.class);
        MultiWayAdapter both = new MultiWayAdapter(a, Arrays.asList(o, full));
        // The row built for the full order at position 1 is reused as convertView for the sparse
        // order. Every field the full order filled must therefore be cleared. The join is seven
        // empty strings followed by the button label.
        row = both.getView(0, both.getView(1, null, new ListView(a)), new ListView(a));
        assertEquals("|||||||联系发货人", String.join("|", text(row, R.id.order_product2), text(row, R.id.order_price1), text(row, R.id.order_weight1),
                text(row, R.id.order_weight2), text(row, R.id.order_amount1), text(row, R.id.order_amount2), text(row, R.id.pickup_date), text(row, R.id.res_list_lx_button)));
    }

    @Test
    public void dialogToastPagerAndIssueGoods() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Type 1 yields the dialog with the plain hint text, and type 5 yields the loading text.
        // setMessage then overwrites that text in place.
        View hint = DewellProgressDialog.createDialog(a, DewellProgressDialog.DewellDialogType.valueOf(1)).getWindow().getDecorView();
        assertEquals("提示", text(hint, R.id.progress_hint_text_view));
        DewellProgressDialog progress = DewellProgressDialog.createDialog(a, DewellProgressDialog.DewellDialogType.valueOf(5));
        assertEquals("正在加载...", text(progress.getWindow().getDecorView(), R.id.progress_hint_text_view));
        progress.setMessage("正在提交");
        assertEquals("正在提交", text(progress.getWindow().getDecorView(), R.id.progress_hint_text_view));

        // The toast is added directly to the window manager. The view count is taken first because
        // the activity's own windows are already listed.
        ShadowWindowManagerImpl windows = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        CustomToast.show("已保存", a);
        assertEquals("已保存", ((TextView) windows.getViews().get(before)).getText().toString());
        CustomToast.hide();
        assertEquals(before, windows.getViews().size());
        // Two shows followed by one hide must leave no toast view behind, so a second show cannot
        // stack a second view.
        CustomToast.show("已保存", a);
        CustomToast.show("已提交", a);
        CustomToast.hide();
        assertEquals(before, windows.getViews().size());

        ViewPager pager = new ViewPager(a);
        // The constructor attaches the adapter to the pager, and removePages detaches it even when
        // there are no pages.
        NewViewPagerAdapter pages = new NewViewPagerAdapter(a.getSupportFragmentManager(), pager);
        assertSame(pages, pager.getAdapter());
        assertEquals(0, pages.getCount());
        pages.removePages();
        assertNull(pager.getAdapter());

        ArrayList<View> found = new ArrayList<>();
        Robolectric.buildActivity(IssueGoodsActivity.class).setup().get().getWindow().getDecorView()
                .findViewsWithText(found, "发布货源请联系客服。", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    /**
     * The id must name a TextView, or a subclass such as Button, inside v. Otherwise the cast or
     * the lookup fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
