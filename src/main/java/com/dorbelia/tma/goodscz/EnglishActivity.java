/*
 * Builds the letter rows in initId, shows them through CarPhoneAdapter in the list_page ListView,
 * and closes with a result as soon as a row is tapped.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbelia.tma.goodscz.adapter.CarPhoneAdapter;

import java.util.ArrayList;

/**
 * Second step of plate entry: pick a letter; the province abbreviation from "position" plus the
 * letter goes back under "value".
 */
public class EnglishActivity extends BaseActivity {
    ListView listView;
    ArrayList arrayList;
    String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_phone);
        // Must run before the adapter is built, because it creates arrayList.
        initId();
        province = getIntent().getStringExtra("position");
        CarPhoneAdapter carPhoneAdapter = new CarPhoneAdapter(this,arrayList);
        listView.setAdapter(carPhoneAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // If "position" holds XY and row C is tapped, value is XYC; if the extra is
                // absent, province is null and concatenation yields nullC.
                intent.putExtra("value",province+arrayList.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initId() {
        listView = (ListView)findViewById(R.id.list_page);
        arrayList = new ArrayList();
        // Incrementing the char covers exactly the 26 uppercase letters, so row 0 is A and row 25
        // is Z.
        for (char c = 'A'; c <= 'Z'; c++) {
            arrayList.add(String.valueOf(c));
        }
    }
}
