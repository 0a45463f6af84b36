/*
 * A small chooser window that reports camera, album or cancel as a result code to the activity
 * that opened it. It sizes itself to full width and content height. Any touch that reaches the
 * activity closes it without setting a result.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class PopUpActivity extends Activity implements View.OnClickListener{

    /**
     * These codes are passed to setResult and not as request codes; they are static but not final.
     */
    public static int CAMERA_CODE=110;
    public static int ALBUM_CODE=111;
    public static int CANCEL_CODE=112;

    Button camera,cancel,album;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_up);
        // Has to run after setContentView so the window fills the screen width but only takes the
        // height of its content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
        initListener();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches handled by the buttons never reach this method; when it finishes here no result
        // is set, so the caller gets the default cancelled code.
        finish();
        return true;
    }

    private void initView() {
        camera=(Button)findViewById(R.id.camera);
        album=(Button)findViewById(R.id.album);
        cancel=(Button)findViewById(R.id.cancel);
    }

    private void initListener() {
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.camera:
                setResult(CAMERA_CODE);
                finish();
                break;
            case R.id.album:
                setResult(ALBUM_CODE);
                finish();
                break;
            case R.id.cancel:
                setResult(CANCEL_CODE);
                finish();
                break;
        }
    }

}
