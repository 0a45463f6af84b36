/*
 * Fetches driver records once on creation and shows them through LikeCarAdapter. The search icon
 * opens SearchCarActivity and closes this screen, and the back icon just closes it.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.autoload.LikeCarAdapter;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Modeldriver;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists driver records fetched from the server, with a search button that swaps this screen for
 * SearchCarActivity.
 */
public class CarExtraActivity extends BaseActivity implements View.OnClickListener {
    private HashMap<Integer,List<Modeldriver>> map;
    private ListView listView;
    private List<Modeldriver> list;
    private ImageView resource_list_search_button,imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_extra);

        initId();
    }

    private void initId() {
        listView = (ListView) findViewById(R.id.list_item);
        resource_list_search_button = (ImageView)findViewById(R.id.resource_list_search_button);
        imageView = (ImageView)findViewById(R.id.iv_back);
        imageView.setClickable(true);
        imageView.setOnClickListener(this);
        resource_list_search_button.setOnClickListener(this);
        getAllDriverList();
    }

    public void getAllDriverList(){
        Map<String, String> params = new HashMap<String, String>();
        // The request body is a map with one empty key and value, which serializes to {"":""}.
        params.put("", "");
        DewellRequestParams httpParams = new DewellRequestParams();
        httpParams.put("postdata",  JSON.toJSONString(params));
        httpClient.selectdriver(httpParams, new HttpProcessor() {
            @Override
            public void onSuccess(Result result) {
                // A null result changes nothing. Otherwise getData is parsed as a JSON array of
                // Modeldriver, and a new adapter replaces any earlier one.
                if (result != null) {
                    System.out.println("json:" + JSON.toJSONString(result));
                    list = JSON.parseArray(result.getData(), Modeldriver.class);
                    LikeCarAdapter adapter = new LikeCarAdapter(CarExtraActivity.this, list, httpClient);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onAfterFailure(int code, String message, String result) {
                // Failures are passed to HttpProcessor's default handling without extra work.
                super.onAfterFailure(code, message, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.resource_list_search_button:
                Intent intent = new Intent(this,SearchCarActivity.class);
                startActivity(intent);
                // This screen closes after the search screen opens, so going back from the search
                // screen does not return here.
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
