/*
 * A menu screen that routes to two other screens: btn_Car opens MyCarActivity, btn_Mainmain opens
 * CardriverActivity, and the back image finishes this activity. One onClick handles all three by
 * view id, and any other id is ignored.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 维护信息界面
 */
public class MaintainActivity extends BaseActivity implements View.OnClickListener {

    Button btn_Car;
    Button btn_Mainmain;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        initId();

    }

    private void initId() {
        btn_Car = (Button) findViewById(R.id.btn_Car);
        btn_Mainmain = (Button) findViewById(R.id.btn_Mainmain);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setClickable(true);
        iv_back.setOnClickListener(this);
        btn_Car.setOnClickListener(this);
        btn_Mainmain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each started screen is pushed on top, so finishing it returns here; in this code, only
        // iv_back finishes this screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_Car:
                startActivity(new Intent(MaintainActivity.this, MyCarActivity.class));
                break;
            case R.id.btn_Mainmain:
                startActivity(new Intent(MaintainActivity.this, CardriverActivity.class));
                break;
        }

    }

}
