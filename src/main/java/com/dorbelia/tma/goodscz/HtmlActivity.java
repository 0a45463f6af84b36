/*
 * Shows a local or remote page in a WebView, using the "HTML_PAGE" string extra from the starting
 * intent. JavaScript alerts are shown as native dialogs, and the back image closes the screen.
 * Umeng analytics session calls are paired with the activity's resume and pause.
 */
package com.dorbelia.tma.goodscz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.dorbelia.tma.util.WebViewUtil;

/**
 * 功用描述：加载html页面
 */
public class HtmlActivity extends FragmentActivity  {
	
	private WebView webView;
	private ImageView back;
	private String htmlPage;
	
	
    @SuppressLint("SetJavaScriptEnabled") 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //界面初始化
		getData();
        setContentView(R.layout.activity_html);
        webView = (WebView) findViewById(R.id.order_detail_webView);
        back = (ImageView) findViewById(R.id.back_web);
        new WebViewUtil(webView, this, htmlPage);
		webView.setWebChromeClient(new MyWebChromeClient());
		back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
				
			});
		
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// MobclickAgent.onResume here must be balanced by onPause below for the session to be
    	// tracked.
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
   /**
    * Replaces the WebView's default alert handling with an AlertDialog that shows the message and
    * an OK button.
    */
   final class MyWebChromeClient extends WebChromeClient {
    	@Override
    	public boolean onJsAlert(WebView view, String url, String message,
    			JsResult result) {
    		Log.d("LOG_TAG", "onJsAlert:" + message);
    		new AlertDialog.Builder(HtmlActivity.this).setTitle("Alert")
    				.setMessage(message)
    				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			// The JsResult is confirmed as soon as the dialog is shown, so page script continues
			// without waiting for OK. Returning true marks the alert as handled.
			result.confirm();
			return true;
		}
	}
	private void back() {
		finish();
	}
	
	private void getData(){
		htmlPage = getIntent().getStringExtra("HTML_PAGE");
	}
}
