/*
 * Offers two buttons that open MainMyCarActivity or CarExtraActivity, and a back image that closes
 * the screen.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

public class SelectCarActivity extends BaseActivity implements OnClickListener {
    Button btn_Car, btn_Mainmain;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);
        initId();
    }

    /**
     * All three views share onClick, which tells them apart by view id.
     */
    private void initId() {
        btn_Car = (Button) findViewById(R.id.btn_Car);
        btn_Mainmain = (Button) findViewById(R.id.btn_Mainmain);
        btn_Car.setOnClickListener(this);
        btn_Mainmain.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.iv_back);
        imageView.setClickable(true);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both targets are started on top of this screen without finishing it, so pressing back
        // from them returns here.
        switch (v.getId()) {
        case R.id.btn_Car:
            startActivity(new Intent(SelectCarActivity.this, MainMyCarActivity.class));
            break;
        case R.id.btn_Mainmain:
            startActivity(new Intent(SelectCarActivity.this, CarExtraActivity.class));
            break;
        case R.id.iv_back:
            finish();
            break;

        default:
            break;
        }
    }

}
