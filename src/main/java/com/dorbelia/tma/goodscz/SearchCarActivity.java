/*
 * Searches drivers by name and lists the matches. The search button posts the trimmed name as a
 * JSON "postdata" parameter through httpClient.searhDriver. A successful reply's data string is
 * parsed into a list of maps that feeds a SearhcarAdapter, which also receives this activity and
 * httpClient. showDriverData hands a chosen row back to the caller under "datamap" with result
 * code 99 and closes the screen.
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
import com.dorbelia.tma.autoload.SearhcarAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchCarActivity extends BaseActivity {
    ListView listView;
    EditText editText;
    FrameLayout frameLayout;
    private Button grabble;
    private final String blankString = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);
        initId();
    }

    private void initId() {
        editText = (EditText) findViewById(R.id.getOrderPlate);
        // The layout is shared with the vehicle search, so the hint is set here to ask for a
        // driver name.
        editText.setHint("请输入司机姓名");
        listView = (ListView) findViewById(R.id.list_item);
        frameLayout = (FrameLayout) findViewById(R.id.rd_back_button);
        grabble = (Button) findViewById(R.id.btn_serial_number);
        frameLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchCarActivity.this.finish();

            }
        });
        grabble.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = editText.getText().toString().trim();
                Map<String, Object> map = new HashMap<String, Object>();
                // Example: an input of " abc " posts postdata {"name":"abc"}, and an empty box
                // sends an empty name.
                map.put("name", name);
                DewellRequestParams params = new DewellRequestParams();
                params.put("postdata", JSON.toJSONString(map));
                httpClient.searhDriver(params, new HttpProcessor() {

                    @Override
                    public void onSuccess(Result result) {
                        System.out.println(JSON.toJSON(result));
                        // The data field is read as a JSON array string, and each element becomes
                        // one HashMap row.
                        ArrayList<HashMap> mapList = (ArrayList<HashMap>) JSON.parseArray(result.getData(), HashMap.class);
                        SearhcarAdapter adapter = new SearhcarAdapter(mapList, SearchCarActivity.this, httpClient);
                        // A new adapter replaces the list on every successful search instead of
                        // appending to it.
                        listView.setAdapter(adapter);

                    }
                });

            }
        });
    }

    public void showResult(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * HashMap is Serializable, so the row can travel in the result bundle; the caller reads it
     * under "datamap" with result code 99.
     */
    public void showDriverData(Intent intent, HashMap datamap) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("datamap", datamap);
        intent.putExtras(bundle);
        this.setResult(99, intent);
        this.finish();
    }

}
