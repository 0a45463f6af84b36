/*
 * Exercises the fleet screens against the restarted test server. It covers finding and adding
 * drivers by phone, and finding, adding and binding vehicles by plate. It also covers the driver
 * and vehicle lists with their on/off toggles, dial links and fleet numbers, and one vehicle's
 * status lookup. Plates are entered through plate, which walks the province and letter pickers,
 * hands each picker's result back by hand and then types the rest. Some saves give no toast, so
 * awaitLog watches standard output for their message. The last two tests draw one position into a
 * view made for another to check that rows carry nothing over.
 */
package com.dorbelia.tma.goodscz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.LikeDriverAdapter;
import com.dorbelia.tma.autoload.NumberMesAdapter;
import com.dorbelia.tma.goodscz.adapter.CardriverAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.view.ModelCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FleetTest {

    @Before
    public void signIn() throws Exception {
        // Each test starts from the server's initial data, signed in as the same account.
        TestServer.restart();
        TestServer.signIn("13800000001");
    }

    @Test
    public void aDriverFoundByPhoneIsAddedToTheCompany() throws Exception {
        SelectCarActivity menu = Robolectric.buildActivity(SelectCarActivity.class).setup().get();
        MainMyCarActivity add = open(MainMyCarActivity.class, menu, R.id.btn_Car);
        // With the phone field empty, find is refused with a toast asking for the driver's phone,
        // and save is refused before any find.
        add.findViewById(R.id.selector).performClick();
        assertEquals("请输入司机手机号码!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请先查询再收纳!", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.Car_phone)).setText("13900000013");
        // The result fields fill when the server answers, so the test waits for the name before
        // reading the rest.
        add.findViewById(R.id.selector).performClick();
        TestServer.await(() -> text(add, R.id.text_name).equals("陈明"));
        assertEquals("13900000013", text(add, R.id.text_phone));
        // On this screen these views hold other driver fields: text_car_phone the ID number,
        // text_car_type the certification state, text_car_weight a timestamp.
        assertEquals("340104199003037890", text(add, R.id.text_car_phone));
        assertEquals("已认证", text(add, R.id.text_car_type));
        assertEquals("2025-04-12 09:30:00", text(add, R.id.text_car_weight));
        // The add reports success only on standard output, so awaitLog waits for that text rather
        // than a toast.
        awaitLog("收纳成功", () -> add.findViewById(R.id.btn_save).performClick());

        // The driver list now has three rows, with the new driver, enabled, at position 2.
        ListView list = list(open(CarExtraActivity.class, menu, R.id.btn_Mainmain));
        assertEquals(3, list.getCount());
        View row = row(list, 2);
        assertEquals("姓名:陈明", text(row, R.id.order_product));
        assertEquals("是否可用:启用", text(row, R.id.order_qty));
    }

    @Test
    public void driverListStopsEnablesDialsAndSearches() throws Exception {
        CarExtraActivity drivers = Robolectric.buildActivity(CarExtraActivity.class).setup().get();
        View row = row(list(drivers), 0);
        assertEquals("姓名:王建国", text(row, R.id.order_product));
        assertEquals("是否可用:启用", text(row, R.id.order_qty));
        // Each step pairs one click's toast with the row's availability text afterwards: stop
        // twice, then enable twice, the repeat of each refused as already in that state.
        String[][] steps = {{"停用成功!", "是否可用:停用"}, {"已经为停用状态!", "是否可用:停用"},
                {"启用成功!", "是否可用:启用"}, {"已经为启动状态!", "是否可用:启用"}};
        for (int i = 0; i < steps.length; i++) {
            // Steps 0 and 1 press stop, steps 2 and 3 enable; the same row view is read each time,
            // so a click updates the view it was bound to.
            row.findViewById(i < 2 ? R.id.btns_stop : R.id.btn_save).performClick();
            String toast = steps[i][0];
            TestServer.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(steps[i][1], text(row, R.id.order_qty));
        }
        // The phone field opens the dialer with the driver's number instead of placing a call.
        row.findViewById(R.id.order_weight).performClick();
        Intent dial = shadowOf(drivers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getData().toString());

        drivers.findViewById(R.id.resource_list_search_button).performClick();
        assertEquals(SearchCarActivity.class.getName(), shadowOf(drivers).getNextStartedActivity().getComponent().getClassName());
        // Row 0's view is reused for position 1; enabling from it must change driver 1, which a
        // newly built list then shows enabled.
        list(drivers).getAdapter().getView(1, row, list(drivers)).findViewById(R.id.btn_save).performClick();
        TestServer.await(() -> "启用成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("是否可用:启用", text(row(list(Robolectric.buildActivity(CarExtraActivity.class).setup().get()), 1), R.id.order_qty));
    }

    @Test
    public void aVehicleFoundByPlateIsAddedAndBound() throws Exception {
        MaintainActivity menu = Robolectric.buildActivity(MaintainActivity.class).setup().get();
        MyCarActivity car = open(MyCarActivity.class, menu, R.id.btn_Car);
        // Province position 9 and letter position 0 give the prefix of 苏A54321; the five typed
        // digits complete the seven-character plate.
        plate(car, 9, 0, "54321");
        assertEquals("苏A54321", text(car, R.id.Car_phone));
        car.findViewById(R.id.selector).performClick();
        TestServer.await(() -> text(car, R.id.text_name).equals("陈明"));
        assertEquals("13900000013", text(car, R.id.text_phone));
        assertEquals("苏A54321", text(car, R.id.text_car_phone));
        assertEquals("厢式货车", text(car, R.id.text_car_type));
        assertEquals("18", text(car, R.id.text_car_weight));
        ((TextView) car.findViewById(R.id.vehicle_serial_number)).setText("SD-03");
        // The fleet number typed before the add shows up later in the vehicle list.
        awaitLog("收纳成功", () -> car.findViewById(R.id.btn_save).performClick());
        // Binding also reports only on standard output.
        awaitLog("绑定成功", () -> car.findViewById(R.id.btn_save_driver).performClick());
        // After the typed plate is changed, both add and bind refuse with the no-such-vehicle
        // toast.
        type(car, "54322");
        for (int button : new int[]{R.id.btn_save, R.id.btn_save_driver}) {
            // Clearing the toast record makes the assert see only what this click showed.
            ShadowToast.reset();
            car.findViewById(button).performClick();
            assertEquals("没有该车辆!", ShadowToast.getTextOfLatestToast());
        }

        // The new vehicle is the third row, free, with the green status background and its fleet
        // number.
        ListView list = list(open(CardriverActivity.class, menu, R.id.btn_Mainmain));
        assertEquals(3, list.getCount());
        View row = row(list, 2);
        assertEquals("车牌号:苏A54321", text(row, R.id.order_product));
        assertEquals("车队编号:SD-03", text(row, R.id.vehicle_number));
        assertEquals("空闲", text(row, R.id.order_status));
        assertEquals(R.drawable.btn_status_green_bg, shadowOf(row.findViewById(R.id.order_status).getBackground()).getCreatedFromResId());
    }

    @Test
    public void plateRulesAndAddOrBindBeforeAFindAreRefused() {
        MyCarActivity car = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        car.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入号码再查询!", ShadowToast.getTextOfLatestToast());
        // Four digits after the prefix make a six-character plate, which both find and bind refuse
        // before any request.
        plate(car, 3, 0, "1234");
        assertEquals("晋A1234", text(car, R.id.Car_phone));
        for (int button : new int[]{R.id.selector, R.id.btn_save_driver}) {
            ShadowToast.reset();
            car.findViewById(button).performClick();
            assertEquals("请输入正确的车牌号!", ShadowToast.getTextOfLatestToast());
        }
        // Seven characters pass the format check, but with no find done, add and bind still
        // refuse.
        type(car, "12345");
        for (int button : new int[]{R.id.btn_save, R.id.btn_save_driver}) {
            ShadowToast.reset();
            car.findViewById(button).performClick();
            assertEquals("没有该车辆!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void vehicleListShowsStatesTogglesDialsNumbersAndSearches() throws Exception {
        CardriverActivity vehicles = Robolectric.buildActivity(CardriverActivity.class).setup().get();
        ListView list = list(vehicles);
        View row = row(list, 0);
        assertEquals("车牌号:苏E12345", text(row, R.id.order_product));
        // Row 0 shows the loading state in red; row 1 has no fleet number and shows the
        // placeholder text.
        assertEquals("装载", text(row, R.id.order_status));
        assertEquals(R.drawable.btn_status_red_bg, shadowOf(row.findViewById(R.id.order_status).getBackground()).getCreatedFromResId());
        assertEquals("车队编号:SD-01", text(row, R.id.vehicle_number));
        assertEquals("车队编号:未设置", text(row(list, 1), R.id.vehicle_number));
        assertTrue(enabledShown(row));

        row.findViewById(R.id.order_yong).performClick();
        assertEquals("tel:13900000011", shadowOf(vehicles).getNextStartedActivity().getData().toString());

        // The same row view flips to not enabled once the server answers.
        row.findViewById(R.id.linear_state).performClick();
        TestServer.await(() -> !enabledShown(row));
        // The fleet-number field opens an input dialog; after OK a new view from the adapter must
        // show the new number.
        row.findViewById(R.id.vehicle_number).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.confirm_dialog_input)).setText("SD-09");
        dialog.findViewById(R.id.confirm_dialog_ok).performClick();
        TestServer.await(() -> text(row(list, 0), R.id.vehicle_number).equals("车队编号:SD-09"));
        View fresh = row(list, 0);
        // The new view still shows the earlier toggle, and one more click turns it back on.
        assertFalse(enabledShown(fresh));
        fresh.findViewById(R.id.linear_state).performClick();
        TestServer.await(() -> enabledShown(fresh));

        vehicles.findViewById(R.id.resource_list_search_button).performClick();
        assertEquals(SearchVeichActivity.class.getName(), shadowOf(vehicles).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vehicleStatusByPlateIsFoundAndEnabledOnce() throws Exception {
        // Started with the intent TestServer builds for the my_car_info row; province 9 and letter
        // 4 give 苏E67890.
        MainTActivity status = Robolectric.buildActivity(MainTActivity.class, TestServer.myInfoRow(R.id.my_car_info)).setup().get();
        plate(status, 9, 4, "67890");
        assertEquals("苏E67890", text(status, R.id.Car_phone));
        status.findViewById(R.id.selector).performClick();
        TestServer.await(() -> text(status, R.id.text_car_phone).equals("苏E67890"));
        assertEquals("刘海", text(status, R.id.text_name));
        assertEquals("13900000012", text(status, R.id.text_phone));
        assertEquals("重型半挂牵引车", text(status, R.id.text_car_type));
        assertEquals("35", text(status, R.id.text_car_weight));
        assertEquals("装载", text(status, R.id.text_car_state));
        assertEquals("停用", text(status, R.id.text_car_available));

        // The first enable changes the text once the server answers; a second press is refused at
        // once with a toast, so no wait is needed.
        status.findViewById(R.id.btn_save).performClick();
        TestServer.await(() -> text(status, R.id.text_car_available).equals("启用"));
        status.findViewById(R.id.btn_save).performClick();
        assertEquals("该车辆状态已为启用", ShadowToast.getTextOfLatestToast());
        ((TextView) status.findViewById(R.id.text_car_available)).setText("");
        // Blanking the field and finding again shows the enabled state read back from the server.
        status.findViewById(R.id.selector).performClick();
        TestServer.await(() -> text(status, R.id.text_car_available).equals("启用"));
    }

    @Test
    public void statusPlateNotOfSevenIsRefusedAndUnknownIsTold() throws Exception {
        MainTActivity status = Robolectric.buildActivity(MainTActivity.class).setup().get();
        // Six characters are refused locally; a seven-character plate the server doesn't know
        // gives the unknown-plate toast and leaves the result empty.
        plate(status, 9, 0, "5432");
        status.findViewById(R.id.selector).performClick();
        assertEquals("请输入正确的车牌号!", ShadowToast.getTextOfLatestToast());
        type(status, "54321");
        status.findViewById(R.id.selector).performClick();
        TestServer.await(() -> "不存在该车牌号!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(status, R.id.text_car_phone));
    }

    /**
     * The screen starts CarphoneActivity, whose item click starts EnglishActivity. Robolectric
     * doesn't pass results between activities built separately, so they go back by hand. The
     * letter result goes to the province screen first, so that screen has it before its own result
     * is read and handed to the screen.
     */
    private static void plate(Activity screen, int province, int letter, String rest) {
        screen.findViewById(R.id.proMark_but).performClick();
        Intent toProvinces = shadowOf(screen).getNextStartedActivity();
        CarphoneActivity provinces = pick(CarphoneActivity.class, toProvinces, province);
        Intent toLetters = shadowOf(provinces).getNextStartedActivity();
        EnglishActivity letters = pick(EnglishActivity.class, toLetters, letter);
        shadowOf(provinces).receiveResult(toLetters, shadowOf(letters).getResultCode(), shadowOf(letters).getResultIntent());
        shadowOf(screen).receiveResult(toProvinces, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
        type(screen, rest);
    }

    /**
     * Idling runs any work posted to the main looper by the change, so the composed plate in
     * Car_phone is current when read.
     */
    private static void type(Activity screen, String rest) {
        ((TextView) screen.findViewById(R.id.input)).setText(rest);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row with a new view for it, using the position as the row id too.
     */
    private static <T extends Activity> T pick(Class<T> type, Intent intent, int position) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_page);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    /**
     * Asserts the button started the expected screen before building it from that intent.
     */
    private static <T extends Activity> T open(Class<T> type, Activity menu, int button) {
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The adapter is set only after the list has loaded, so callers see loaded rows.
     */
    private static ListView list(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.list_item);
        TestServer.await(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Enabled means the enable button is drawn black and the stop button in any other colour;
     * every other mix counts as not enabled.
     */
    private static boolean enabledShown(View row) {
        int black = RuntimeEnvironment.getApplication().getResources().getColor(R.color.black);
        return ((TextView) row.findViewById(R.id.btn_save)).getCurrentTextColor() == black
                && ((TextView) row.findViewById(R.id.btns_stop)).getCurrentTextColor() != black;
    }

    /**
     * Output goes to an autoflushing UTF-8 buffer, so each line is visible to the wait at once and
     * the Chinese text decodes back. The finally block puts the original stream back even when the
     * wait fails.
     */
    private static void awaitLog(String text, Runnable action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            action.run();
            TestServer.await(() -> new String(log.toByteArray(), StandardCharsets.UTF_8).contains(text));
        } finally {
            System.setOut(out);
        }
    }

    /**
     * Searching from the decor view finds ids anywhere in the window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void recycledVehicleRowsActOnAndShowOnlyTheirOwnVehicle() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        // The adapter gets the vehicles the server returns for "Maintenance", parsed into
        // ModelCar.
        LikeDriverAdapter cars = new LikeDriverAdapter(a, JSON.parseArray(TestServer.call("Maintenance", "{}").getData(), ModelCar.class), new HttpClientApi(a));
        // Position 1 is drawn into the view made for position 0; enabling there must change
        // vehicle 1, which the next server read confirms.
        cars.getView(1, cars.getView(0, null, parent), parent).findViewById(R.id.btn_save).performClick();
        TestServer.await(() -> "启用成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("启用", JSON.parseArray(TestServer.call("Maintenance", "{}").getData(), ModelCar.class).get(1).getSTATUS_DESC());

        // Item 1 gets empty number, tonnage and asset status and status "10"; drawn into row 0's
        // view, all four fields must be empty, not row 0's values.
        List<HashMap> maps = JSON.parseArray(TestServer.call("getNumberMes", "{}").getData(), HashMap.class);
        maps.get(1).putAll(Map.of("vehicleNum", "", "tonnage", "", "status", "10", "assertStatus", ""));
        NumberMesAdapter numbers = new NumberMesAdapter(a, maps);
        View row = numbers.getView(1, numbers.getView(0, null, parent), parent);
        for (int id : new int[]{R.id.number, R.id.tonnage, R.id.company_number_status, R.id.status}) {
            assertEquals("", text(row, id));
        }
    }

    @Test
    public void recycledVehicleRowsAndTogglesPastTheReturnedList() throws Exception {
        ListView list = list(Robolectric.buildActivity(CardriverActivity.class).setup().get());
        CardriverAdapter adapter = (CardriverAdapter) list.getAdapter();
        // The adapter's items become an empty ModelCar followed by the two loaded vehicles in
        // swapped order.
        adapter.modifyItem(new ArrayList<>(Arrays.asList(new ModelCar(), (ModelCar) adapter.getItem(1), (ModelCar) adapter.getItem(0))));
        // Position 2 now holds the first loaded vehicle, shown enabled.
        View loaded = row(list, 2);
        assertTrue(enabledShown(loaded));
        // The empty vehicle drawn into that view clears the status text and background and shows
        // the toggle as not enabled.
        View bare = adapter.getView(0, loaded, list);
        assertEquals("", text(bare, R.id.order_status));
        assertEquals(null, bare.findViewById(R.id.order_status).getBackground());
        assertFalse(enabledShown(bare));
        // After toggling the empty row, toggling position 2 must still change that vehicle.
        bare.findViewById(R.id.linear_state).performClick();
        View last = row(list, 2);
        last.findViewById(R.id.linear_state).performClick();
        TestServer.await(() -> !enabledShown(last));
    }
}
