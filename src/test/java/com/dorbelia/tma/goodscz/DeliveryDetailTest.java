/*
 * Robolectric tests of the delivery detail screen against the test server. They cover loading an
 * order into a WebView page, map toggling and the full-screen route, and confirmations that depend
 * on order status. They also cover the fee-sharing change screen and voucher upload from camera or
 * album. Each test clears the static location state, restarts the server and logs in; tests that
 * need a position seed a GPS fix and run LocationService once. open waits until the page data
 * holds a deliveryId. confirm clicks a button and then the OK of the latest dialog.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.dorbelia.tma.goodscz.service.LocationService;
import com.dorbelia.tma.view.CustomerSpinner;
import com.dorbelia.tma.view.OwnerDelivery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeliveryDetailTest {

    /**
     * clearFix runs here as well as after each test, because the location client and last location
     * are static and would otherwise carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        clearFix();
        TestServer.restart();
        // Logs in by a raw server call rather than through the login screen.
        TestServer.call("login", "{\"loginName\":\"13800000001\",\"password\":\"123456\"}");
    }

    @After
    public void clearFix() {
        LocationService.mLocationClient = null;
        LocationService.clearLastLoc();
    }

    @Test
    public void detailLoadsOrderIntoPageTogglesMapAndOpensFullScreenRoute() throws Exception {
        // Only create() runs at first, so the page URL can be checked before start and resume
        // trigger loading.
        ActivityController<DeliveryDetailActivity> controller = Robolectric.buildActivity(DeliveryDetailActivity.class,
                new Intent().putExtra("deliveryId", 7003)).create();
        DeliveryDetailActivity detail = controller.get();
        WebView web = detail.findViewById(R.id.order_detail_webView);
        assertEquals("file:///android_asset/order_detail.html", shadowOf(web).getLastLoadedUrl());
        // Once the data arrives, the page is told to call getData() and the activity is registered
        // as the android JavaScript interface, through which the page reads getOrderDetailForHtml.
        controller.start().resume().visible();
        TestServer.await(() -> "调度单[7003]".equals(text(detail, R.id.order_num)));
        assertEquals("javascript:getData()", shadowOf(web).getLastLoadedUrl());
        assertSame(detail, shadowOf(web).getJavascriptInterface("android"));
        JSONObject order = JSON.parseObject(detail.getOrderDetailForHtml());
        assertEquals(7003, order.getIntValue("deliveryId"));
        assertEquals("唐山市丰南区钢铁物流园", order.getJSONObject("deptAddressJSON").getString("address"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_charge).getVisibility());
        assertEquals("收费分润：定率0.05", text(detail, R.id.tv_charge));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.send_goods_layout).getVisibility());

        View map = detail.findViewById(R.id.baidu_map_fragment_container);
        assertEquals(View.GONE, map.getVisibility());
        // Each click toggles the map's visibility and flips the hint between show and hide.
        detail.findViewById(R.id.switch_baidu_map_button_layout).performClick();
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals("隐藏地图", text(detail, R.id.switch_baidu_map_hint));
        detail.findViewById(R.id.switch_baidu_map_button_layout).performClick();
        assertEquals(View.GONE, map.getVisibility());
        assertEquals("显示地图", text(detail, R.id.switch_baidu_map_hint));

        View full = detail.findViewById(R.id.full_baidu_map_button_layout);
        // With no location fix, the route runs from the order's loading point 39.58,118.1 to its
        // destination 31.26,120.52; both points are handed over through static fields of
        // FullScreenBaiduMapActivity.
        full.performClick();
        assertEquals(FullScreenBaiduMapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertPoint(39.58, 118.1, FullScreenBaiduMapActivity.startLoc);
        assertPoint(31.26, 120.52, FullScreenBaiduMapActivity.endLoc);
        // The second click queues no new activity.
        full.performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Calling init with null points clears both static locations.
        FullScreenBaiduMapActivity.init(null, null, "唐山", "苏州", null, null, 0);
        assertNull(FullScreenBaiduMapActivity.startLoc);
        assertNull(FullScreenBaiduMapActivity.endLoc);
    }

    @Test
    public void withLocationFixRouteAndButtonsFollowStatus() throws Exception {
        // With a fix, the route starts at the device position 31.3,120.6, and the end depends on
        // status. Orders 7004 and 7003 go to 39.58,118.1, while 7002 goes to 31.45,121.35.
        setFix();
        DeliveryDetailActivity pickUp = open(7004);
        assertEquals(View.VISIBLE, pickUp.findViewById(R.id.send_sbill_layout).getVisibility());
        assertEquals(View.GONE, pickUp.findViewById(R.id.send_goods_layout).getVisibility());
        assertRoute(pickUp, 39.58, 118.1);
        DeliveryDetailActivity load = open(7003);
        assertEquals(View.VISIBLE, load.findViewById(R.id.send_goods_layout).getVisibility());
        assertEquals(View.VISIBLE, load.findViewById(R.id.zhuanghuo).getVisibility());
        assertRoute(load, 39.58, 118.1);
        assertRoute(open(7002), 31.45, 121.35);
    }

    @Test
    public void confirmPickUpThenLoadingReturn20WithUpdatedOrder() throws Exception {
        setFix();
        // Confirming pickup on 7004 finishes with result code 20 and an order in status 20;
        // reopening it then shows the loading section.
        DeliveryDetailActivity pickUp = open(7004);
        confirm(pickUp, R.id.confirm_sbill_button);
        TestServer.await(pickUp::isFinishing);
        assertEquals("已确认取单!", ShadowToast.getTextOfLatestToast());
        assertResult(pickUp, "20", "待装货");

        DeliveryDetailActivity load = open(7004);
        assertEquals(View.VISIBLE, load.findViewById(R.id.send_goods_layout).getVisibility());
        confirm(load, R.id.confirm_sd_button);
        // An empty weight is refused with a toast and the screen stays open.
        assertEquals("装货重量不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(load.isFinishing());
        ((EditText) load.findViewById(R.id.my_spec_name)).setText("9.5");
        confirm(load, R.id.confirm_sd_button);
        TestServer.await(load::isFinishing);
        assertResult(load, "30", "待收货");
        // Reopening reads the status back from the server, showing the change was stored and not
        // only returned.
        assertEquals("30", JSON.parseObject(open(7004).getOrderDetailForHtml()).getString("status"));
    }

    @Test
    public void feeChangeRefusesBadInputSavesAndReloadsDetail() throws Exception {
        DeliveryDetailActivity detail = open(7004);
        detail.findViewById(R.id.bt_charge_modify).performClick();
        // The fee screen is started for result with request code 101, and on success it also
        // returns 101 as its result code.
        ShadowActivity.IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(101, next.requestCode);
        ChargeModifyActivity charge = Robolectric.buildActivity(ChargeModifyActivity.class, next.intent).setup().get();
        TestServer.idleFor(10);
        EditText input = charge.findViewById(R.id.ed_text);
        View submit = charge.findViewById(R.id.submit_button);
        submit.performClick();
        assertEquals("请填写分润比例定率", ShadowToast.getTextOfLatestToast());
        // Rate mode accepts only 0 to 1, so 1.5 and a lone dot both get the same message. The
        // toast is reset in between so the second check sees a fresh one.
        input.setText("1.5");
        submit.performClick();
        assertEquals("定率请输入0-1范围内的比例", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        input.setText(".");
        submit.performClick();
        assertEquals("定率请输入0-1范围内的比例", ShadowToast.getTextOfLatestToast());
        ((CustomerSpinner) charge.findViewById(R.id.spinner)).setSelection(1);
        // After the spinner moves to position 1, amount mode applies with its own empty-input
        // message.
        TestServer.idleFor(10);
        input.setText("");
        submit.performClick();
        assertEquals("请填写分润比例金额", ShadowToast.getTextOfLatestToast());
        assertFalse(charge.isFinishing());
        input.setText("200");
        submit.performClick();
        TestServer.await(charge::isFinishing);
        assertEquals(101, shadowOf(charge).getResultCode());

        // Feeding result 101 back makes the detail reload and show the new fixed amount 200.
        shadowOf(detail).receiveResult(next.intent, 101, null);
        TestServer.await(() -> "收费分润：定额200".equals(text(detail, R.id.tv_charge)));
        // Once the order is settled with status 20, a fresh detail hides the fee line.
        TestServer.call("staffSettle", "{\"deliveryId\":7004,\"settleStatus\":\"20\"}");
        assertEquals(View.GONE, open(7004).findViewById(R.id.linear_charge).getVisibility());
    }

    @Test
    public void voucherPicksCameraOrAlbumAndUploadsWithDeliveryId() throws Exception {
        DeliveryDetailActivity detail = open(7004);
        detail.findViewById(R.id.btn_uploading_voucher).performClick();
        UploadingVoucherActivity upload = Robolectric.buildActivity(UploadingVoucherActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        upload.findViewById(R.id.submit_button).performClick();
        assertEquals("请先选择凭证图片", ShadowToast.getTextOfLatestToast());
        ImageView image = upload.findViewById(R.id.voucher_image);

        // Cancel in the pop-up starts nothing; camera and album each start an intent that the test
        // answers by hand.
        assertNull(pick(upload, R.id.cancel));
        Intent camera = pick(upload, R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera result carries a Bitmap in the data extra, which the screen shows directly.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertNotNull(image.getDrawable());

        Intent album = pick(upload, R.id.album);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The album result is a content uri, so PNG bytes are registered on the shadow resolver
        // for the screen to read. The image is cleared first, so the next assertion proves the
        // album path set it.
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        image.setImageDrawable(null);
        shadowOf(upload).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        assertNotNull(image.getDrawable());

        upload.findViewById(R.id.submit_button).performClick();
        TestServer.await(upload::isFinishing);
        assertEquals("凭证上传成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the upload under the name voucher.jpg with a size above zero.
        JSONObject kept = JSON.parseArray(TestServer.call("getDeliveryList", "{\"deliveryId\":7004}").getData()).getJSONObject(0);
        assertEquals("voucher.jpg", kept.getString("voucherName"));
        assertTrue(kept.getIntValue("voucherSize") > 0);
    }

    /**
     * Clicks the image to open PopUpActivity and presses one of its buttons. It then feeds that
     * result code back and returns whatever the upload screen starts next, or null.
     */
    private Intent pick(UploadingVoucherActivity upload, int button) {
        upload.findViewById(R.id.voucher_image).performClick();
        Intent popUp = shadowOf(upload).getNextStartedActivity();
        PopUpActivity pop = Robolectric.buildActivity(PopUpActivity.class, popUp).setup().get();
        pop.findViewById(button).performClick();
        assertTrue(pop.isFinishing());
        shadowOf(upload).receiveResult(popUp, shadowOf(pop).getResultCode(), null);
        return shadowOf(upload).getNextStartedActivity();
    }

    /**
     * Sets a GPS last known location, runs LocationService once, and checks that it recorded a
     * location.
     */
    private static void setFix() {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        TestServer.idleFor(10);
        assertNotNull(LocationService.getLastLocation());
    }

    /**
     * Builds and shows the detail for an id, returning once the page data contains deliveryId.
     */
    private static DeliveryDetailActivity open(int deliveryId) throws Exception {
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
                new Intent().putExtra("deliveryId", deliveryId)).setup().get();
        TestServer.await(() -> detail.getOrderDetailForHtml().contains("deliveryId"));
        return detail;
    }

    /**
     * Clicks a button and then accepts the confirmation dialog it opened.
     */
    private static void confirm(Activity activity, int button) {
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
    }

    /**
     * Checks the finishing result: code 20 and an OwnerDelivery extra holding the new status and
     * its text.
     */
    private static void assertResult(Activity activity, String status, String statusDis) {
        assertEquals(20, shadowOf(activity).getResultCode());
        OwnerDelivery order = (OwnerDelivery) shadowOf(activity).getResultIntent().getSerializableExtra("OwnerDelivery");
        assertEquals(status, order.getStatus());
        assertEquals(statusDis, order.getStatusDis());
    }

    /**
     * Route checks always expect the seeded fix 31.3,120.6 as the start.
     */
    private static void assertRoute(DeliveryDetailActivity detail, double lat, double lng) {
        detail.findViewById(R.id.full_baidu_map_button_layout).performClick();
        assertNotNull(shadowOf(detail).getNextStartedActivity());
        assertPoint(31.3, 120.6, FullScreenBaiduMapActivity.startLoc);
        assertPoint(lat, lng, FullScreenBaiduMapActivity.endLoc);
    }

    /**
     * Compares with a 1e-9 tolerance because coordinates are doubles.
     */
    private static void assertPoint(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unknownOrderShowsNothingAndPublishIdOnlyConfirmsTheLoadedOrder() throws Exception {
        DeliveryDetailActivity none = Robolectric.buildActivity(DeliveryDetailActivity.class,
                new Intent().putExtra("deliveryId", 9999)).setup().get();
        TestServer.call("allocationFreight", "{transId:5003,driverId:101,vehicleId:201,dispatchWeight:1,carriageQuantity:1}");
        // For an unknown id the page data stays the text null, even after a change on the server.
        assertEquals("null", none.getOrderDetailForHtml());
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
                new Intent().putExtra("publishId", 1004)).setup().get();
        TestServer.await(() -> detail.getOrderDetailForHtml().contains("deliveryId"));
        confirm(detail, R.id.confirm_sbill_button);
        TestServer.await(detail::isFinishing);
        assertEquals("20", JSON.parseArray(TestServer.call("getDeliveryList", "{publishId:1004}").getData()).getJSONObject(0).getString("status"));
    }
}
