/*
 * Lets the user confirm bank card details with an SMS code. onCreate copies the card details and
 * contact mobile from the launching Intent, builds the views and listeners, and registers an SMS
 * receiver. The verify button asks the server to send a code and starts a 60-second countdown on
 * that button. The receiver copies the code from a matching incoming SMS into the input field. The
 * affirm button posts the code and the card details together, and a successful reply closes the
 * screen.
 */
package com.dorbelia.tma.goodscz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.util.ResultDialog;
import com.dorbelia.tma.util.TimeCount;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.Map;

public class BankSafetyVerifyActivity extends BaseActivity {
    private FrameLayout staff_info_back_button;
    /**
     * These five fields are copied from the launching Intent's extras in onCreate. Any of them is
     * null when its extra is absent, and all are sent unchanged in the affirm request.
     */
    private String bank_name;
    private String bank_num;
    private String bankProvinceCity;
    private String bankOwner;
    private String contactMobile;
    private Button btnVerify;
    private Button btnAffirm;
    private EditText edVerify;
    private TextView edPhone;
    /**
     * Created in intView with 60000 ms in total and 1000 ms per tick, bound to btnVerify, and
     * started on each verify tap.
     */
    private TimeCount timeCount;
    /**
     * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private mybrodCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_safety_verify);
        // The extras must be read before intView, because intView masks contactMobile for display.
        bank_name = getIntent().getStringExtra("bank_name");
        bank_num = getIntent().getStringExtra("bank_num");
        bankProvinceCity = getIntent().getStringExtra("bankProvinceCity");
        bankOwner = getIntent().getStringExtra("bankOwner");
        contactMobile = getIntent().getStringExtra("contactMobile");
        // intView has to run before intOnClick, since the listeners are attached to views found
        // there and the verify listener uses the timeCount that intView creates.
        intView();
        intOnClick();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        receiver = new mybrodCastReceiver();
        //注册广播
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Registration always happens in onCreate, so there is always a receiver to unregister
        // here.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void intOnClick() {
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null is rejected here. A number of the wrong length still triggers a
                // request, even though intView has already shown an error toast.
                if (contactMobile != null) {
                    // The countdown starts before the request is sent, whatever the request's
                    // outcome.
                    timeCount.start();
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("contactMobile", contactMobile);
                    // Only onSuccess is overridden, so failures fall through to HttpProcessor's
                    // default handling.
                    httpClient.gainVerifyCodeUpdate(paramsMap, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result result) {
                            showResult("验证码已发送,请注意查收.");
                        }
                    });
                } else {
                    Toast.makeText(BankSafetyVerifyActivity.this, "您的联系电话未设置,请联系管理员设置！", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                // The code is not checked for being empty. Whatever is in the field, typed by hand
                // or filled in by the receiver, is sent as is.
                paramsMap.put("verifyCode", edVerify.getText().toString());
                paramsMap.put("bankCardNumber", bank_num);
                paramsMap.put("bankName", bank_name);
                paramsMap.put("bankProvinceCity", bankProvinceCity);
                paramsMap.put("bankOwner", bankOwner);
                paramsMap.put("contactMobile", contactMobile);
                // The whole map goes through ConfigUtil.escapeMap, and gainPostdata then packs it
                // into the single postdata field.
                ConfigUtil.escapeMap(paramsMap);
                DewellRequestParams params = new DewellRequestParams();
                params.put("postdata", ConfigUtil.gainPostdata(paramsMap));
                httpClient.processBankInfo(params, new HttpProcessor() {
                    @Override
                    public void onSuccess(Result result) {
                        Map<String, String> resultInfo = JSON.parseObject(result.getData(), HashMap.class);
                        showResult(result.getMessage());
                        // The toast shown just before this call stays visible after the activity
                        // finishes.
                        BankSafetyVerifyActivity.this.finish();
                    }

                    @Override
                    public void onAfterFailure(int code, String message, String result) {
                        // Only failure code 140 opens a dialog here. Other codes show nothing from
                        // this override.
                        if (code == 140) {
                            ResultDialog resultDialog = new ResultDialog(BankSafetyVerifyActivity.this, new ResultDialog.ResultDialogListener() {
                                @Override
                                public void resultDialog() {
                                }
                            }, "");
                            // Server messages that contain "Exception" are replaced with a generic
                            // notice, so raw exception text is not shown to the user.
                            if ((message != null) && message.contains("Exception")) {
                                resultDialog.show("数据异常，请联系管理员");
                            } else {
                                resultDialog.show(message);
                            }
                        }
                    }
                });
            }
        });
        staff_info_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankSafetyVerifyActivity.this.finish();
            }
        });
    }

    private void intView() {
        staff_info_back_button = findViewById(R.id.staff_info_back_button);
        btnVerify = findViewById(R.id.btn_verify);
        btnAffirm = findViewById(R.id.btn_affirm);
        edVerify = findViewById(R.id.ed_verify);
        edPhone = findViewById(R.id.ed_phone);
        timeCount = new TimeCount(60000, 1000, btnVerify);
        // The mask keeps the first 3 and last 4 digits. For example, 13812345678 gives
        // substring(0, 3) = "138" and substring(7, 11) = "5678", which displays as "138****5678".
        if (contactMobile != null && contactMobile.length() == 11) {
            //连接手机号，中间加入4个*
            String phoneStr = contactMobile.substring((contactMobile.length() - 4), contactMobile.length());
            String prefixStr = contactMobile.substring(0, contactMobile.length() - 8);
            edPhone.setText(prefixStr + "****" + phoneStr);
        } else {
            // When the number is null or not 11 digits, edPhone is left unset but both buttons
            // stay active.
            Toast.makeText(BankSafetyVerifyActivity.this, "账户信息有误，请联系管理员", Toast.LENGTH_LONG).show();
        }
    }

    void showResult(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public class mybrodCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通过intent对象获取发来过来的短信数据
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each element is one raw PDU, and each one is parsed and checked on its own.
                Object[] pdus = (Object[]) bundle.get("pdus");
                //解析短信
                for (Object pdu : pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                    //获取短信主体内容和发送方号码
                    if (message.getOriginatingAddress().equals("10657516081821")) {
                        String content = message.getDisplayMessageBody();
                        // The code is taken to be everything after the marker, including any
                        // trailing text; a message without the marker is ignored.
                        String[] arr = content.split("验证码是");
                        // split drops the marker. For example, "您的验证码是123456" gives ["您的",
                        // "123456"]. If the marker appears twice, arr[1] holds only the text
                        // between the first and second occurrences.
                        if (arr.length > 1) {
                            edVerify.setText(arr[1]);
                        }
                    }
                }
            }
        }
    }
}
