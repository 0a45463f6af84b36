/*
 * Shows a search form, sized to 90% of the screen and pinned top-right, with fields for publish
 * id, driver name and vehicle id. The fields are seeded from a StaffSearch extra when one is
 * passed. Submit builds a fresh StaffSearch from the trimmed fields, returns it under
 * "StaffSearch" with result code 21 and finishes. The return button finishes without setting a
 * result.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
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
import com.dorbelia.tma.view.StaffSearch;

public class SettleSearchActivity extends BaseActivity implements OnClickListener {
    private Button search_submit_button;
    private Button search_clear_button;
    private Button return_submit_button;
    private EditText publishId;
    private EditText driverName;
    private EditText vehicleId;
    private StaffSearch search;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        httpClient = new HttpClientApi(this);
        // requestWindowFeature has to precede setContentView, which Android requires; here it also
        // precedes super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settle_search);
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        Display display = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080x1920 display gives a 972 by 1728 window, and the int cast drops any
        // fraction.
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = (int) (display.getHeight() * 0.9);
        lp.x = 1;
        lp.y = 1;
        window.setAttributes(lp);
        return_submit_button = (Button) this.findViewById(R.id.return_submit_button);
        publishId = (EditText) this.findViewById(R.id.publish_id);
        driverName = (EditText) this.findViewById(R.id.driverName);
        vehicleId = (EditText) this.findViewById(R.id.vehicleId);
        search_clear_button = (Button) this.findViewById(R.id.search_clear_button);
        search_submit_button = (Button) this.findViewById(R.id.search_submit_button);
        // Must follow the findViewById calls, because it writes into the fields.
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
        return_submit_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No setResult is called, so the caller sees the default cancelled result.
                SettleSearchActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // 友盟 统计页面跳转
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void getData() {
        try {
            // When the extra is missing the cast yields null and the first getter throws. The
            // catch then starts from an empty StaffSearch and leaves the fields blank.
            search = (StaffSearch) getIntent().getSerializableExtra("StaffSearch");
            publishId.setText(search.getPublishId());
            driverName.setText(search.getDriverName());
            vehicleId.setText(search.getVehicleId());
        } catch (Exception e) {
            search = new StaffSearch();
        }
    }

    private void clearData() {
        // Only the fields are cleared; nothing is returned until submit is pressed.
        publishId.setText("");
        driverName.setText("");
        vehicleId.setText("");
    }

    private void pushData() {
        // A new object is built, so anything the incoming StaffSearch carried beyond these three
        // fields is not sent back.
        search = new StaffSearch();
        search.setPublishId(publishId.getText().toString().trim());
        search.setDriverName(driverName.getText().toString().trim());
        search.setVehicleId(vehicleId.getText().toString().trim());

        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("StaffSearch", search);
        intent.putExtras(mBundle);
        // The caller reads the object under the same "StaffSearch" key that getData reads, with
        // result code 21.
        this.setResult(21, intent);
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        // Opens DeliveryListActivity whichever view triggered the click.
        Intent intent = new Intent();
        intent.setClass(SettleSearchActivity.this, DeliveryListActivity.class);
        startActivity(intent);
    }
}
