/*
 * Shows the cities of one province, read from a local SQLite table, and saves the tapped city to
 * shared preferences before closing. initData must run before initView, because the query uses the
 * province id taken from the launching intent's "p_id" extra.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.adapter.ProvincesAdapter;
import com.dorbelia.tma.goodscz.ui.DbManager;
import com.dorbelia.tma.view.province;
import com.dorbelia.tma.view.City;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity implements AdapterView.OnItemClickListener {
    Intent intent;
    SQLiteDatabase db;
    String province_id;
    ListView list_v;
    List<City> citys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_use_sql);
        initData();
        // 初始化View控件组件
        initView();
    }

    void initData() {
        intent = getIntent();
        // If "p_id" is missing, this is null, and String.valueOf below turns it into the text
        // "null", so the query looks for that id.
        province_id = intent.getStringExtra("p_id");
    }

    void initView() {
        list_v = (ListView) findViewById(R.id.list_page);
        Cursor cursor = null;
        try {
            db = DbManager.init_db(this, true);
            String sql = "select * from citys t where  t.[province_id]=?";
            // The id is bound to the ? placeholder rather than written into the SQL text.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(province_id)});
            citys = new ArrayList<City>();
            City city;
            // moveToFirst returns false on an empty result, so citys stays an empty list and no
            // cities are shown.
            if (cursor.moveToFirst()) {
                do {
                    city = new City();
                    city.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    city.setName(cursor.getString(cursor.getColumnIndex("name")));
                    citys.add(city);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }


        List<province> list = new ArrayList<province>();

        // All cities are wrapped in one province object, so the adapter receives a list with a
        // single element.
        province p = new province();
        p.setCity(citys);

        list.add(p);

        ProvincesAdapter provincesAdapter = new ProvincesAdapter(this, list);
        list_v.setAdapter(provincesAdapter);
        list_v.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TextView textView = (TextView) view.findViewById(R.id.name);
        SharedPreferences preferences = getSharedPreferences("data_p", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String cityName = "";
        // The label "直辖市" is stored as an empty city name. For example, p_name "A" with a tapped
        // "B" saves place "AB" and city "B", while tapping "直辖市" saves place "A" and city "".
        if (textView.getText().toString().equals("直辖市")) {
            cityName = "";
        } else {
            cityName = textView.getText().toString();
        }
        editor.putString("place", intent.getStringExtra("p_name") + cityName);
        editor.putString("province", intent.getStringExtra("p_name"));
        editor.putString("city", cityName);
        // The "name" extra is copied through unchanged.
        editor.putString("name", intent.getStringExtra("name"));
        // commit writes synchronously, so the values are stored before finish closes the screen.
        editor.commit();
        finish();
    }
}
