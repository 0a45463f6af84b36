/*
 * Drives the delivery list screen under Robolectric against a local test server. It checks how
 * rows show each status, how paging and pull-to-refresh grow and reload the list, and how revoking
 * and detail results change a row. It also checks how a stopped screen and data-less or failing
 * answers behave. Each test starts from a restarted server with the same account logged in, builds
 * the activity and waits for the list to fill. Rows are read as new views from the wrapped
 * adapter, so every check sees current data. One test swaps the server for a plain HttpServer
 * whose answer is the static body field.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorbelia.tma.autoload.PullToRefreshLayout;
import com.dorbelia.tma.autoload.PullableListView;
import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.view.OwnerDelivery;
import com.sun.net.httpserver.HttpServer;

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

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import server.GoodsServer;

@RunWith(RobolectricTestRunner.class)
public class DeliveryListTest {

    private DeliveryListActivity activity;
    /**
     * Its count includes one header or footer view besides the rows, which is why open waits for
     * rows plus one.
     */
    private PullableListView list;

    @Before
    public void setUp() throws Exception {
        // Restarting resets the server's data, so allocations and revokes from an earlier test
        // don't leak in.
        TestServer.restart();
        TestServer.call("login", "{\"loginName\":\"13800000001\",\"password\":\"123456\"}");
    }

    @Test
    public void firstPageShowsRowsWithStatusColoursAndRevokeOnlyFor10() throws Exception {
        open(5);
        int[] colours = {Color.rgb(217, 219, 219), Color.rgb(247, 171, 0), Color.rgb(215, 114, 255),
                Color.rgb(114, 158, 214), Color.rgb(109, 188, 45)};
        String[] texts = {"已撤销", "待取单", "待装货", "待收货", "已完成"};
        // Row i is checked against texts[i] and colours[i]; only row 1, with the second status
        // text, keeps its revoke button visible.
        for (int i = 0; i < 5; i++) {
            assertEquals(texts[i], text(i, R.id.statusDis));
            assertEquals(colours[i], ((TextView) row(i).findViewById(R.id.statusDis)).getCurrentTextColor());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.revoke_delicvery).getVisibility());
        }
        assertEquals("从河北省唐山市至江苏省苏州市(902)", text(1, R.id.order_route));
        assertEquals("车牌号码:苏E12345", text(1, R.id.vehicle_num));
        assertEquals("司机:王建国", text(1, R.id.driver_name));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshKeepsAllLoadedRows() throws Exception {
        // Twenty allocations on transport 5003 give 25 deliveries, more than one page; the first
        // page holds 20, so open waits for 21.
        for (int i = 0; i < 20; i++) {
            TestServer.call("allocationFreight", "{\"transId\":5003,\"driverId\":101,\"vehicleId\":201,\"dispatchWeight\":1,\"carriageQuantity\":1}");
        }
        open(20);
        // Scrolling to the last row and idling just over a second lets the list fetch the next
        // page: 25 rows plus the extra view make 26.
        list.setSelection(19);
        TestServer.idleFor(1100);
        TestServer.await(() -> list.getCount() == 26);
        assertEquals("从江苏省南京市至上海市(901)", text(24, R.id.order_route));

        // Revoking 7025 on the server changes data the screen has already loaded, so only a reload
        // can show it.
        TestServer.call("getRevokeDelicvery", "{\"deliveryId\":7025}");
        PullToRefreshLayout pull = activity.findViewById(R.id.refresh_view);
        // One timestamp serves all three events, making one gesture: a drag from y 100 to 700 with
        // the list at the top, read as a pull to refresh.
        long t = SystemClock.uptimeMillis();
        list.setSelection(0);
        TestServer.idleFor(10);
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 700, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 700, 0));
        TestServer.idleFor(1100);
        // Row 0 turning revoked proves the reload reached the server; the count staying 26 shows
        // every loaded row was reloaded, not only the first page.
        TestServer.await(() -> "已撤销".equals(text(0, R.id.statusDis)));
        assertEquals(26, list.getCount());
    }

    @Test
    public void revokeAfterConfirmTurnsRowTo00AndChangeBroadcastReloads() throws Exception {
        open(5);
        row(1).findViewById(R.id.revoke_delicvery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        TestServer.await(() -> "撤销成功".equals(ShadowToast.getTextOfLatestToast()));
        // The item itself now holds status "00", so any new view of row 1 shows the revoked text,
        // grey colour and no revoke button.
        assertEquals("00", ((OwnerDelivery) adapter().getItem(1)).getStatus());
        assertEquals("已撤销", text(1, R.id.statusDis));
        assertEquals(Color.rgb(217, 219, 219), ((TextView) row(1).findViewById(R.id.statusDis)).getCurrentTextColor());
        assertEquals(View.GONE, row(1).findViewById(R.id.revoke_delicvery).getVisibility());

        // The change broadcast from modifyDelivery makes the screen set a new adapter, so the wait
        // detects the reload by identity.
        ListAdapter before = adapter();
        DriverApplication.getInstance().modifyDelivery();
        TestServer.await(() -> adapter() != before);
        assertEquals("已撤销", text(1, R.id.statusDis));
    }

    @Test
    public void rowOpensDetailAndResult20UpdatesThatRow() throws Exception {
        open(5);
        row(2).findViewById(R.id.res_list).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeliveryDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(7003, next.intent.getIntExtra("deliveryId", -1));
        // Only id, publish id, status and status text are set on the delivery handed back.
        OwnerDelivery changed = new OwnerDelivery();
        changed.setDeliveryId(7003);
        changed.setPublishId(902);
        changed.setStatus("30");
        changed.setStatusDis("待收货");
        // Result code 20 with the delivery under "OwnerDelivery" replaces row 2, shown in the same
        // blue the first test expects for that status.
        shadowOf(activity).receiveResult(next.intent, 20, new Intent().putExtra("OwnerDelivery", changed));
        assertEquals("待收货", text(2, R.id.statusDis));
        assertEquals(Color.rgb(114, 158, 214), ((TextView) row(2).findViewById(R.id.statusDis)).getCurrentTextColor());
    }

    private void open(int rows) throws Exception {
        activity = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        list = activity.findViewById(R.id.content_view);
        TestServer.await(() -> list.getCount() == rows + 1);
    }

    /**
     * Unwraps the HeaderViewListAdapter, giving null while no adapter is set so it works inside
     * wait conditions.
     */
    private ListAdapter adapter() {
        return list.getAdapter() == null ? null : ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * No view to recycle, so the content comes only from the item at i.
     */
    private View row(int i) {
        return adapter().getView(i, null, list);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    @Test
    public void stopUnregistersNullAnswersKeepRowsAndFailedLoadMoreEnds() throws Exception {
        ActivityController<DeliveryListActivity> c = Robolectric.buildActivity(DeliveryListActivity.class).setup();
        activity = c.get();
        list = activity.findViewById(R.id.content_view);
        TestServer.await(() -> list.getCount() == 6);
        // From here every request is answered with code 0 and no list data.
        HttpServer fake = answer("{code:0,itemCount:9}");
        try {
            // Exactly one receiver after stop and start means the restart left no second
            // registration.
            c.pause().stop().start().resume();
            assertEquals(1, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("com.dorbelia.tma.DELIVERY_CHANGE")).size());
            // With data-less answers, a change broadcast, a second screen and a direct list call
            // must all leave the six counted entries.
            DriverApplication.getInstance().modifyDelivery();
            Robolectric.buildActivity(DeliveryListActivity.class).setup();
            TestServer.call("getDeliveryList", "{}");
            assertEquals(6, list.getCount());

            // The handler reads body per request, so the next load gets code 100 and a message.
            body = "{code:100,message:'未登录'}";
            // Ending a touch near the end asks for the next page; the failing answer must turn the
            // footer to the load-failed text.
            list.setSelection(4);
            TestServer.idleFor(10);
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            TestServer.idleFor(1000);
            TextView footer = activity.findViewById(R.id.loadstate_tv);
            TestServer.await(() -> "加载失败".equals(footer.getText().toString()));
        } finally {
            fake.stop(0);
        }
    }

    static String body;

    /** Stops the server replacement; every call on its port then gets {@link #body} as the answer. */
    static HttpServer answer(String first) throws Exception {
        // The static server field is read by reflection with get(null); the GoodsServer it holds
        // is stopped so its port can be bound again.
        Field f = TestServer.class.getDeclaredField("server");
        f.setAccessible(true);
        ((GoodsServer) f.get(null)).stop();
        body = first;
        // The port comes from the app's server_url, so the app's requests reach this server
        // unchanged.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The "/" context matches every path, so each API call gets the same body.
        s.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count: "未登录" is three
            // characters but nine bytes.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        return s;
    }
}
