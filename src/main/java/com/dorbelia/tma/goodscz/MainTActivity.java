/*
 * Lets a user look up one vehicle by plate and switch its status to enabled. The plate is built
 * from a prefix picked in CarphoneActivity (returned to onActivityResult) plus text typed in
 * input; a TextWatcher posts each edit to the handler, which shows the combined plate in
 * car_phone. The query button sends the combined plate to httpClient.Maintenance and, on a hit,
 * fills the labels and keeps seq_id, plate and status in fields. The save button then sends those
 * kept values with status "20" to httpClient.updatecarstatus, so it depends on a prior successful
 * lookup.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆状态维护界面
 */
public class MainTActivity extends BaseActivity implements View.OnClickListener {
    EditText et_provinceMarket;
    EditText input;
    EditText car_phone;
    Button proMark_but;
    Button selector;        // 查询按钮
    Button btn_save;        // 启用按钮
    Button btn_start;
    TextView text_name, text_phone, text_car_phone, text_car_type, text_car_weight, text_state, text_car_available;
    /**
     * These are the status codes sent to and compared with the server; a lookup stores the
     * server's STATUS in vehicle_status, which the save button compares against start_car.
     */
    final String start_car = "20";//启用
    final String stop_car = "00";//停用

    /**
     * Set only by a successful lookup and reused by the save button; seq_id stays null until then,
     * which the save branch checks.
     */
    String seq_id;
    String vehicle_status;
    String value_phone;
    String vehicle_num;

    /**
     * Receives the messages posted by the input TextWatcher and handles only what == -1: the typed
     * text in msg.obj is written after the picked prefix, or alone when no prefix has been picked
     * yet.
     */
    private Handler handler = new Handler() {


        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                if (value_input == null) {
                    car_phone.setText("" + msg.obj);
                } else {
                    car_phone.setText(value_input + msg.obj);
                }
            }
        }
    };
    /**
     * phone_input holds the latest typed text, value_input the prefix from CarphoneActivity, and
     * str_input their concatenation, which the query checks.
     */
    String phone_input;
    String value_input;
    String str_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_t);
        initId();

    }

    private void initId() {
        proMark_but = (Button) findViewById(R.id.proMark_but);
        selector = (Button) findViewById(R.id.selector);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_start = (Button) findViewById(R.id.btn_start);
        proMark_but.setOnClickListener(this);
        selector.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        et_provinceMarket = (EditText) findViewById(R.id.et_provinceMarket);
        input = (EditText) findViewById(R.id.input);
        car_phone = (EditText) findViewById(R.id.Car_phone);
        text_name = (TextView) findViewById(R.id.text_name);
        text_phone = (TextView) findViewById(R.id.text_phone);
        text_car_phone = (TextView) findViewById(R.id.text_car_phone);
        text_car_type = (TextView) findViewById(R.id.text_car_type);
        text_car_weight = (TextView) findViewById(R.id.text_car_weight);
        text_state = (TextView) findViewById(R.id.text_car_state);
        text_car_available = (TextView) findViewById(R.id.text_car_available);
        // Each edit of input is forwarded to the handler, which rewrites car_phone; typing here
        // never edits car_phone directly.
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone_input = s.toString();
                Message msg = new Message();
                msg.what = -1;
                msg.obj = phone_input;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.selector:// 查询

                // A null prefix becomes "" so that the concatenation below does not start with the
                // text null.
                if (value_input == null) {
                    value_input = "";
                }
                str_input = value_input + phone_input;
                // Accepts exactly 7 characters: a 1-character prefix plus 6 typed characters gives
                // 7 and is queried, while 6 typed characters with no prefix gives 6 and only shows
                // the toast.
                if (str_input.length() > 7 || str_input.length() < 7) {
                    Toast.makeText(this, "请输入正确的车牌号!", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("value_input", value_input + phone_input);
                    DewellRequestParams requestParams = new DewellRequestParams();
                    // Parameters travel as one JSON string under postdata: an object with the
                    // single key value_input holding the plate.
                    requestParams.put("postdata", JSON.toJSONString(paramsMap));
                    httpClient.Maintenance(requestParams, new HttpProcessor() {

                        @Override
                        public void onSuccess(Result rs) {
                            if (rs != null) {
                                HashMap<String, Object> resultMap = JSON.parseObject(rs.getData(), HashMap.class);
                                // Code 0 means no vehicle matched; any other code is treated as a
                                // hit, and the data map is expected to carry the keys read below.
                                if (rs.getCode() == 0) {
                                    Toast.makeText(MainTActivity.this, "不存在该车牌号!", Toast.LENGTH_SHORT).show();
                                } else {
                                    text_name.setText("" + resultMap.get("CONTACT_NAME"));
                                    text_phone.setText("" + resultMap.get("v_mobile"));
                                    text_car_phone.setText("" + resultMap.get("VEHICLE_NUM"));
                                    text_car_type.setText("" + resultMap.get("VEHICLE_TYPE"));
                                    text_car_weight.setText("" + resultMap.get("TONNAGE"));
                                    text_state.setText("" + resultMap.get("count"));
                                    text_car_available.setText("" + resultMap.get("STATUS_DESC"));

                                    // These keys must be present on a hit, since toString is
                                    // called on them directly; the stored values feed the save
                                    // button, and value_phone and vehicle_num both come from
                                    // VEHICLE_NUM.
                                    seq_id = resultMap.get("seq_id").toString();
                                    vehicle_num = resultMap.get("VEHICLE_NUM").toString();
                                    vehicle_status = resultMap.get("STATUS").toString();
                                    value_phone = resultMap.get("VEHICLE_NUM").toString();
                                }
                            }
                        }

                        @Override
                        public void onAfterFailure(int statusCode, String errorMessage, String response) {
                            super.onAfterFailure(statusCode, errorMessage, response);
                            Toast.makeText(MainTActivity.this, "查询失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.proMark_but:
                Intent intent = new Intent(MainTActivity.this, CarphoneActivity.class);
                // Request code 99 is not checked in onActivityResult; any RESULT_OK reply supplies
                // the prefix.
                startActivityForResult(intent, 99);

                break;
            case R.id.btn_save:
                // Before any lookup there is no vehicle to enable, so only a toast is shown.
                if (start_car.equals(vehicle_status)) {
                    Toast.makeText(MainTActivity.this, "该车辆状态已为启用", Toast.LENGTH_SHORT).show();
                } else if (seq_id == null) {
                    Toast.makeText(MainTActivity.this, "请输入号码再查询!", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("status", start_car);
                    paramsMap.put("seq_id", seq_id);
                    // The plate sent here is the one returned by the last lookup, not whatever is
                    // now in the input fields.
                    paramsMap.put("value_input", value_phone);
                    DewellRequestParams requestParams = new DewellRequestParams();
                    requestParams.put("postdata", JSON.toJSONString(paramsMap));
                    httpClient.updatecarstatus(requestParams, new HttpProcessor() {

                        @Override
                        public void onSuccess(Result rs) {
                            if (rs != null) {
                                // Any non-null result counts as success; updating vehicle_status
                                // makes a second tap show the already-enabled toast instead of
                                // resending.
                                text_car_available.setText("启用");
                                vehicle_status = start_car;

                            }
                        }

                        @Override
                        public void onAfterFailure(int statusCode, String errorMessage, String response) {
                            super.onAfterFailure(statusCode, errorMessage, response);
                            Toast.makeText(MainTActivity.this, "该车辆启用失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces car_phone with the prefix alone; the typed part reappears only when input next
        // changes and the handler rebuilds the text. Only the result code is checked, so any
        // RESULT_OK reply carrying key sets the prefix.
        if (resultCode == Activity.RESULT_OK) {
            value_input = data.getStringExtra("key");
            car_phone.setText("" + value_input);
        }

    }
}
