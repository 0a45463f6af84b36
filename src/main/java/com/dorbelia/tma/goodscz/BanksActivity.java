/*
 * Picker list with two modes, chosen by the "name" extra. "variety" shows five fixed bank names,
 * while four plate and region modes load province rows from the local SQLite database. Tapping a
 * row returns its name as "result" to the caller. In the province modes it then forwards the same
 * Intent to CityActivity, and in bank mode it saves the choice in the "data_p" preferences.
 */
package com.dorbelia.tma.goodscz;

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
import android.widget.Toast;

import com.dorbelia.tma.goodscz.adapter.ProvincesAdapter;
import com.dorbelia.tma.goodscz.ui.DbManager;
import com.dorbelia.tma.view.province;

import java.util.ArrayList;
import java.util.List;

public class BanksActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView list_v;

    private List<province> list_p;
    private SQLiteDatabase db;

    /**
     * The position of each entry sets its id: index 0 becomes id "1", and so on up to "5".
     */
    private String[] variety=new String[]{"晋商银行","中国建设银行","中国银行","中国农业银行","中国工商银行"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_banks);

        initView();
    }

    void initView(){
        list_v=(ListView)findViewById(R.id.list_banksName);
        Intent intent=getIntent();
        System.out.println(intent.getStringExtra("name"));

        list_p=new ArrayList<>();
        // The "name" extra is required. getStringExtra returns null when it is absent, and equals
        // then throws.
        if(intent.getStringExtra("name").equals("variety")){
            for(int i=0;i<variety.length;i++){
                province p=new province();
                p.setId((i+1)+"");
                p.setName(variety[i]);
                list_p.add(p);
            }
        } else if (intent.getStringExtra("name").equals("getOrderPlate") || intent.getStringExtra("name").equals("startPlate")
                || intent.getStringExtra("name").equals("endPlate")||intent.getStringExtra("name").equals("getBankProCity")) {
            Cursor c = null;
            try {
                db = DbManager.init_db(this, true);
                list_p=new ArrayList<>();
                c=db.rawQuery("select * from provinces;", null);
                // moveToFirst returns false on an empty table, which leaves list_p empty.
                if (c.moveToFirst()) {
                    do {
                        province p=new province();
                        String id=c.getString(c.getColumnIndex("_id"));
                        String name=c.getString(c.getColumnIndex("name"));

                        p.setId(id);
                        p.setName(name);
                        list_p.add(p);

                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                // On failure the error is shown as a toast, and the rows read before the failure
                // stay in list_p.
                e.printStackTrace();
                Toast.makeText(BanksActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                // The cursor is closed in every case, while db is left open.
                if (c != null) {
                    c.close();
                }
            }
        }
        ProvincesAdapter provincesAdapter=new ProvincesAdapter(this, list_p);
        list_v.setAdapter(provincesAdapter);
        list_v.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id and name are read from the row's views rather than from list_p, so the returned
        // values are exactly what the row displays.
        TextView idView=(TextView)view.findViewById(R.id.id);		//id
        TextView nameView=(TextView)view.findViewById(R.id.name);	//名称
        Intent in=getIntent();
        CharSequence result=nameView.getText();
        // getIntent returns the same Intent as in, so "result" is added to the Intent that is
        // later forwarded to CityActivity.
        Intent it=getIntent();
        it.putExtra("result", result);
        BanksActivity.this.setResult(RESULT_OK, it);
        // finish only marks the activity to close. The code below still runs.
        BanksActivity.this.finish();
        if(!in.getStringExtra("name").equals("variety")){
            // if_city defaults to true when it is absent, so the city step runs unless the caller
            // turns it off.
            if(in.getBooleanExtra("if_city", true)){
                in.putExtra("p_id", idView.getText());
                in.putExtra("p_name", nameView.getText());

                // The reused Intent now carries "result", p_id and p_name.
                in.setClass(BanksActivity.this, CityActivity.class);
                startActivity(in);
                BanksActivity.this.finish();
            }
        }else{
            SharedPreferences sp=getSharedPreferences("data_p", MODE_PRIVATE);
            SharedPreferences.Editor edit=sp.edit();
            edit.putString("place", nameView.getText().toString());
            edit.putString("place_id", idView.getText().toString());
            edit.putString("name", in.getStringExtra("name"));
            // commit writes synchronously, so the place, place_id and name keys are stored before
            // the screen closes.
            edit.commit();
            BanksActivity.this.finish();
        }
    }

}
