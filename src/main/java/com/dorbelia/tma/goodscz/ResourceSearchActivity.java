/*
 * Shows a search form, sized to 90% of the screen and pinned top-right, for filtering resources by
 * pickup place, start and end place, goods type, distance and order id. The fields are seeded
 * first from the "dest" and "dept" intent extras and then from a serialized ResourceSearch under
 * "ResourceSearch", whose values win when present. Each picker button opens BanksActivity with a
 * "name" tag. onStart then copies a place stored in the "data_p" preferences into the field
 * matching the stored name and wipes that store. Submit copies the trimmed fields into the
 * ResourceSearch, returns it with result code 21 and finishes.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.view.ResourceSearch;

public class ResourceSearchActivity extends BaseActivity implements OnClickListener {
    private Button search_submit_button;
    private Button search_clear_button;
    private EditText getOrderPlate;
    private EditText startPlate;
    private EditText endPlate;
    private EditText goodTypeDesc;
    private EditText kmNum;
    private EditText goodOrderId;
    private Button varietyButton;
    private Button getOrderPlateButton;
    private Button startPlateButton;
    private Button endPlateButton;
    /**
     * Holds the criteria passed in and sent back; getData leaves it non-null once onCreate
     * returns.
     */
    private ResourceSearch search;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        httpClient = new HttpClientApi(this);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature requested
        // after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_resource_search);
        
        Window window = this.getWindow();  
        window.setGravity(Gravity.TOP | Gravity.RIGHT);  
        Display display = getWindowManager().getDefaultDisplay();  
          
        WindowManager.LayoutParams lp = window.getAttributes();  
        // Example: on a 1080x1920 display the window becomes 972 by 1728 pixels, and the int cast
        // drops any fraction.
        lp.width = (int) (display.getWidth() * 0.9);  
        lp.height = (int) (display.getHeight() * 0.9);
        // With TOP|RIGHT gravity these offsets are measured from the top and right edges, so the
        // window sits one pixel in from that corner.
        lp.x = 1;  
        lp.y = 1;   
        window.setAttributes(lp);
        
        getOrderPlate = (EditText) findViewById(R.id.getOrderPlate);
        startPlate = (EditText) findViewById(R.id.startPlate);
        endPlate = (EditText) findViewById(R.id.endPlate);
        goodTypeDesc = (EditText) findViewById(R.id.goodTypeDesc);
        kmNum = (EditText) findViewById(R.id.kmNum);
        goodOrderId = (EditText) findViewById(R.id.goodOrderId);
        getOrderPlateButton = (Button) findViewById(R.id.s_1);
        startPlateButton = (Button) findViewById(R.id.s_2);
        endPlateButton = (Button) findViewById(R.id.s_3);
        varietyButton = (Button) findViewById(R.id.s_4);
        
        // dest fills the pickup field and dept fills the start field; getData overwrites both when
        // a ResourceSearch extra is supplied.
        String dest = getIntent().getStringExtra("dest");
		String dept = getIntent().getStringExtra("dept");
		getOrderPlate.setText(dest);
		startPlate.setText(dept);
	
        
        search_clear_button = (Button) findViewById(R.id.search_clear_button);
        search_submit_button = (Button) findViewById(R.id.search_submit_button);
        // Has to run after the EditTexts are looked up, since it writes into them.
        getData();
        search_clear_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearData();
            }
        });
        search_submit_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pushData();
            }
        });

        // The four picker buttons share onClick, which opens BanksActivity tagged with the
        // field to fill.
        getOrderPlateButton.setOnClickListener(this);
        startPlateButton.setOnClickListener(this);
        endPlateButton.setOnClickListener(this);
        varietyButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // 友盟 统计页面跳转
        super.onResume();
        MobclickAgent.onResume(this);
    }
    /**
     * 获取页面的参数信息
     */
    private void getData() {
        try {
            // If the extra is absent the cast yields null and the first getter throws. The catch
            // then keeps the dest/dept values already shown and starts an empty ResourceSearch.
            search = (ResourceSearch) getIntent().getSerializableExtra("ResourceSearch");
            getOrderPlate.setText(search.getGetOrderPlate());
            startPlate.setText(search.getStartPlate());
            endPlate.setText(search.getEndPlate());
            goodTypeDesc.setText(search.getGoodTypeDesc());
            kmNum.setText(search.getKmNum());
            goodOrderId.setText(search.getGoodOrderId());
        } catch (Exception e) {
            search = new ResourceSearch();
        }
    }
    /**
     * 重 置 数据
     */
    private void clearData() {
        getOrderPlate.setText("");
        startPlate.setText("");
        endPlate.setText("");
        goodTypeDesc.setText("");
        kmNum.setText("");
        goodOrderId.setText("");

		// Besides the visible fields, the "dest" and "dept" entries in "destDept" are blanked;
		// commit writes them synchronously.
		SharedPreferences shared = getSharedPreferences("destDept", MODE_PRIVATE);
        Editor editor = shared.edit();            
        editor.putString("dept", "");
        editor.putString("dest", "");
        editor.commit();
    }
    /**
     * 提交数据
     */
    private void pushData() {
        if (search == null) {
            search = new ResourceSearch();
        }
        // The incoming ResourceSearch is reused, so properties this form does not edit keep their
        // incoming values.
        search.setGetOrderPlate(getOrderPlate.getText().toString().trim());
        search.setStartPlate(startPlate.getText().toString().trim());
        search.setEndPlate(endPlate.getText().toString().trim());
        search.setGoodTypeDesc(goodTypeDesc.getText().toString().trim());
        search.setKmNum(kmNum.getText().toString().trim());
        search.setGoodOrderId(goodOrderId.getText().toString().trim());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ResourceSearch", search);
        intent.putExtras(bundle);
        // The caller gets the object under the same "ResourceSearch" key that getData reads, with
        // result code 21.
        this.setResult(21, intent);
        this.finish();
    }

    @Override
    protected void onStart() {

        // Runs after onCreate and again on each return from BanksActivity, so a picked place lands
        // here. The "name" default of "" matches no field, so nothing changes when the store is
        // empty.
        SharedPreferences mshared = getSharedPreferences("data_p", MODE_PRIVATE);
        String place = mshared.getString("place", "");
        String name = mshared.getString("name", "");
        if (name.equals("getOrderPlate")) {
            getOrderPlate.setText(place);
        }
        if (name.equals("startPlate")) {
            startPlate.setText(place);

        }
        if (name.equals("endPlate")) {
            endPlate.setText(place);
        }
        // "variety" is the tag sent by the fourth picker, and it maps to the goods type field.
        if (name.equals("variety")) {
            goodTypeDesc.setText(place);
        }
        // 成功跳转到 下一个界面之后 就清空数据
        mshared.edit().clear().commit();
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The tag says which field the pick is for; the default branch still opens the picker,
        // just without a "name" extra.
        switch (v.getId()) {
        case R.id.s_1:
            intent.putExtra("name", "getOrderPlate");

            break;
        case R.id.s_2:
            intent.putExtra("name", "startPlate");

            break;
        case R.id.s_3:
            intent.putExtra("name", "endPlate");

            break;
        case R.id.s_4:
            intent.putExtra("name", "variety");

            break;
        default:
            break;
        }

        // if_city is always true here.
        intent.putExtra("if_city", true);
        intent.setClass(ResourceSearchActivity.this, BanksActivity.class);
        startActivity(intent);
    }
}
