/*
 * Searches vehicles and lists the matches, reusing the driver search layout. The search button
 * posts a JSON "postdata" through httpClient.searhVeichnum, carrying the top field as "name" and
 * the serial-number field as "vehicleNo". A successful reply's data array is parsed into map rows
 * and shown with a SearchVeichAdapter. showNumberOnClick returns a chosen row under "datamap" with
 * result code 22 and finishes.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.SearchVeichAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchVeichActivity extends BaseActivity {
    ListView listView;
    EditText editText;
    FrameLayout frameLayout;
    private Button grabble;
    EditText etSerialNumber;
    private final String blankString = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);
        // initId must run first, because it assigns grabble and the text fields that the listener
        // below reads.
        initId();
        grabble.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = editText.getText().toString().trim();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", name);
                // Example: a top box of " X1 " and a serial box of "42" post
                // {"name":"X1","vehicleNo":"42"}.
                map.put("vehicleNo", etSerialNumber.getText().toString().trim());// 将车牌信息传输给服务器端
                DewellRequestParams params = new DewellRequestParams();
                params.put("postdata", JSON.toJSONString(map));
                httpClient.searhVeichnum(params, new HttpProcessor() {

                    @Override
                    public void onSuccess(Result result) {
                        System.out.println(JSON.toJSON(result));
                        // Each element of the returned array becomes one HashMap row, and a new
                        // adapter replaces the previous results.
                        ArrayList<HashMap> mapList = (ArrayList<HashMap>) JSON.parseArray(result.getData(), HashMap.class);
                        SearchVeichAdapter adapter = new SearchVeichAdapter(SearchVeichActivity.this, mapList);
                        listView.setAdapter(adapter);

                    }
                });

            }
        });
    }

    private void initId() {
        editText = (EditText) findViewById(R.id.getOrderPlate);
        // This field is hinted as a plate number, but its text is posted under the "name" key.
        editText.setHint("请输入车牌号码");
        listView = (ListView) findViewById(R.id.list_item);
        grabble = (Button) findViewById(R.id.btn_serial_number);
        frameLayout = (FrameLayout) findViewById(R.id.rd_back_button);
        etSerialNumber = (EditText) findViewById(R.id.et_serial_number);
        frameLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchVeichActivity.this.finish();

            }
        });
    }

    public void showResult(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The caller gets the row under "datamap" with result code 22, while the driver search uses
     * 99.
     */
    public void showNumberOnClick(Intent intent, HashMap datamap) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("datamap", datamap);
        intent.putExtras(bundle);
        this.setResult(22, intent);
        finish();

    }

}
