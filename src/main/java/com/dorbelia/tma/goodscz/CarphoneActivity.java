/*
 * Picker for the province abbreviation at the start of a licence plate. It lists 31 one-character
 * abbreviations and, on a tap, opens EnglishActivity for a result with the chosen character. When
 * that screen returns RESULT_OK, its "value" extra is passed back to this screen's caller as
 * "key", and this screen closes.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbelia.tma.goodscz.adapter.CarPhoneAdapter;

import java.util.ArrayList;

public class CarphoneActivity extends BaseActivity {
    ListView listView;
    /**
     * A raw list of the abbreviation strings. Its order is the display order, and a tapped
     * position indexes into it.
     */
    ArrayList arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_phone);
        // initId has to run first, because it creates arrayList for the adapter.
        initId();
        CarPhoneAdapter carPhoneAdapter = new CarPhoneAdapter(this,arrayList);
        listView.setAdapter(carPhoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CarphoneActivity.this, EnglishActivity.class);
                // Adding "" turns the raw list element into a String extra.
                intent.putExtra("position",arrayList.get(position)+"");
                // Request code 0 is sent, but onActivityResult does not check which request it is
                // answering.
                startActivityForResult(intent,0);
            }
        });
    }

    private void initId() {
        listView = (ListView)findViewById(R.id.list_page);
        arrayList = new ArrayList();
        arrayList.add("京");
        arrayList.add("津");
        arrayList.add("冀");
        arrayList.add("晋");
        arrayList.add("蒙");
        arrayList.add("辽");
        arrayList.add("吉");
        arrayList.add("黑");
        arrayList.add("沪");
        arrayList.add("苏");
        arrayList.add("浙");
        arrayList.add("皖");
        arrayList.add("闽");
        arrayList.add("赣");
        arrayList.add("鲁");
        arrayList.add("豫");
        arrayList.add("鄂");
        arrayList.add("湘");
        arrayList.add("粤");
        arrayList.add("桂");
        arrayList.add("琼");
        arrayList.add("渝");
        arrayList.add("川");
        arrayList.add("贵");
        arrayList.add("云");
        arrayList.add("藏");
        arrayList.add("陕");
        arrayList.add("甘");
        arrayList.add("青");
        arrayList.add("宁");
        arrayList.add("新");

    }

    @Override
    protected void onDestroy()  {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a back press in EnglishActivity, keeps this screen open.
        if ( resultCode == RESULT_OK) {
            String platePrefix = data.getStringExtra("value");
            // This Intent only carries the result back to the caller. setResult does not start
            // MyCarActivity.
            Intent mIntent = new Intent(this,MyCarActivity.class);
            mIntent.putExtra("key",platePrefix);
            setResult(RESULT_OK,mIntent);
            finish();
        }
    }
}
