/*
 * Lets the user change how a delivery's broker fee is charged, either as a ratio or as a fixed
 * amount, and sends that change to the server. The delivery arrives as a serialized OwnerDelivery
 * extra. The spinner choice sets spinnerStr and relabels the input. The submit click reads
 * spinnerStr and the text box into the BrokerPeopleToll fields, and allocationFreight then posts
 * them. A reply with a non-null result closes the screen with result code 101.
 */
package com.dorbelia.tma.goodscz;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.ConfigUtil;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.CustomerSpinner;
import com.dorbelia.tma.view.OwnerDelivery;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChargeModifyActivity extends BaseActivity {
    private String IfBrokerPeopleTollFlag = "";
    private String BrokerPeopleTollType = "";
    /**
     * Amount and ratio are both sent on every submit. Each starts as "0", and only the branch
     * matching the spinner overwrites its own field, so the other keeps "0" or the value from an
     * earlier submit.
     */
    private String BrokerPeopleTollAmount = "0";
    private String BrokerPeopleTollRatio = "0";
    private FrameLayout backView;
    TextView tvFrtips;
    private Button submitButton;
    private OwnerDelivery ownerDelivery;
    private ArrayAdapter<String> arr_adapter; //创建一个数组适配器
    private ArrayList<String> data_list;
    /**
     * Set only by the spinner listener. While it is null or holds any other text, a submit click
     * does nothing.
     */
    private String spinnerStr;
    CustomerSpinner spinner;
    EditText mEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_modify);
        initView();
    }

    private void initView() {
        // Read before any click can happen, because the submit handler and allocationFreight both
        // dereference it.
        ownerDelivery= (OwnerDelivery)getIntent().getSerializableExtra("OwnerDelivery");
        tvFrtips=findViewById( R.id.tv_frtips);
        spinner= findViewById( R.id.spinner);
        mEditText=findViewById(R.id.ed_text);
        submitButton=findViewById(R.id.submit_button);
        backView=findViewById(R.id.staff_info_back_button);
        initSpinner();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit acts only when the delivery's flag is exactly "Y". Any other value,
                // including null, makes the click do nothing.
                if("Y".equals(ownerDelivery.getIfBrokerPeopleTollFlag())){
                    if("定率".equals(spinnerStr)){
                        // The type codes "dl" and "dj" reach the server in the
                        // BrokerPeopleTollType entry of the request map.
                        BrokerPeopleTollType="dl";
                        if("".equals(mEditText.getText().toString())){
                            showResult("请填写分润比例定率");
                            return;
                        }else {
                            BrokerPeopleTollRatio = mEditText.getText().toString();
                            // Text that is no number, or a ratio outside 0-1, is refused.
                            Double ratio;
                            try {
                                ratio=Double.parseDouble(BrokerPeopleTollRatio);
                            } catch (NumberFormatException e) {
                                // NaN makes both comparisons below false, so unparsable text falls
                                // into the same refusal as an out-of-range number. For example,
                                // "0.25" passes, while "1.5" and "abc" are refused.
                                ratio=Double.NaN;
                            }
                            if (!(ratio>=0 && ratio<=1)){
                                showResult("定率请输入0-1范围内的比例");
                                return;
                            }
                            // The ratio goes out as the text typed, not the parsed double, so
                            // "0.50" is sent as "0.50".
                            allocationFreight();
                        }
                    }else
                    if("定额".equals(spinnerStr)){
                        BrokerPeopleTollType="dj";
                        if("".equals(mEditText.getText().toString())){
                            showResult("请填写分润比例金额");
                            return;
                        }else {
                            // Any non-empty text is accepted here and sent as typed.
                            BrokerPeopleTollAmount = mEditText.getText().toString();
                            allocationFreight();
                        }

                    }
                }

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void initSpinner() {
        // Must be created before getSpinnerDate, which appends the two options to it.
        data_list = new ArrayList<String>();
        getSpinnerDate();
        spinner.setAdapter(arr_adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data_list in the order getSpinnerDate added the entries: 0 is
                // "定率" and 1 is "定额".
                spinnerStr = data_list.get(position);
                if("定率".equals(spinnerStr)){
                    mEditText.setHint("请输入0-1比例");
                    tvFrtips.setText("分润比例：");
                }else if("定额".equals(spinnerStr)){
                    mEditText.setHint("请输入定额");
                    tvFrtips.setText("分润定额：");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 获取spinner数据
     */
    public void getSpinnerDate() {
        data_list.add("定率");
        data_list.add("定额");
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        //设置样式
        arr_adapter.setDropDownViewResource(R.layout.simple_spinner_item);
        spinner.setList(data_list);
        //加载适配器
        spinner.setAdapter(arr_adapter);
    }

    /**
     * Builds the request from the current field values and the delivery id. It encodes the map
     * through ConfigUtil.gainPostdata into one "postdata" parameter and posts it with the
     * httpClient inherited from BaseActivity.
     */
    private void allocationFreight() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("deliveryId", String.valueOf(ownerDelivery.getDeliveryId()));
        map.put("BrokerPeopleTollType", BrokerPeopleTollType);
        map.put("BrokerPeopleTollAmount", BrokerPeopleTollAmount);
        map.put("BrokerPeopleTollRatio", BrokerPeopleTollRatio);
        DewellRequestParams params = new DewellRequestParams();
        params.put("postdata", ConfigUtil.gainPostdata(map));
        httpClient.updataBrokerCharge( params,new HttpProcessor() {
            @Override
            public void onSuccess(Result requestResult) {
                // A null result leaves the screen open with no message. Only a non-null result
                // shows the server's message and returns 101 to the caller.
                if (requestResult != null) {
                    showResult(requestResult.getMessage());
                    setResult(101);
                    finish();
                }
            }
        });
    }

    void showResult(String result) {
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
}
