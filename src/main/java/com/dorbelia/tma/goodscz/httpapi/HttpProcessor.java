/*
 * Abstract callback for HTTP results: subclasses supply onSuccess, and onFailure handles the
 * shared error cases before handing over to the overridable onAfterFailure hook. Code 150 opens
 * the UpdateDialog activity with two URLs split from the error response. Codes 120, 130 and 140
 * show nothing. Any other code shows a toast through one shared Toast held in a static field.
 */
package com.dorbelia.tma.goodscz.httpapi;

import android.content.Intent;
import android.widget.Toast;

import com.dorbelia.tma.goodscz.ui.UpdateDialog;
import com.dorbelia.tma.view.Result;

public abstract class HttpProcessor {

    HttpClientApi httpClientApi;

    /**
     * Static and reused by every instance, so a new error replaces the text of the one toast
     * instead of stacking new toasts.
     */
    private static Toast mToast;
    /**显示错误提示信息*/
    private void showMessage(String tips,int showLeng){
        // Only the first toast needs a context, taken from httpClientApi's activity; without one
        // nothing is shown. Later calls only change the text.
        if(mToast==null){
            if(httpClientApi!=null&&httpClientApi.pActivity!=null)
                mToast = Toast.makeText(httpClientApi.pActivity.getApplicationContext(),tips,showLeng);
            else
                return;
        }
        else
            mToast.setText(tips);
        mToast.show();

    }

	public abstract void onSuccess(Result result);
    /**
     *
     * @param errCode http请求错误码或服务自定义错误码
     * @param errMsg 错误信息
     * @param errResponse
     */

    public void onFailure(int errCode, String errMsg, String errResponse){
        if(errCode==150){
            Intent intent = new Intent();
            // errResponse must hold two parts joined by "@@". For example, "a@@b" gives versionUrl
            // "a" and updateUrl "b". With fewer parts, reading sp[1] throws.
            String sp[]=errResponse.split("@@");

            String versionUrl = sp[0];
            String updateUrl = sp[1];

            intent.putExtra("versionUrl", versionUrl);// 版本地址--下载
            intent.putExtra("updateUrl", updateUrl);

            intent.setClass(httpClientApi.pActivity, UpdateDialog.class);
            httpClientApi.pActivity.startActivity(intent);
        }
        // 120、130、140 不提示，其他都是业务错误
        else if(errCode!=120&&errCode!=130&&errCode!=140){

            // Messages containing "Exception" are replaced by a generic notice, so raw exception
            // text is never shown to the user.
            if(errMsg!=null&&errMsg.contains("Exception")){
                showMessage("数据异常，请联系管理员", 800);

            }else
                showMessage(errMsg, 800);

        }
        // Runs for every code, including 150 and the silent codes, after any dialog or toast.
        onAfterFailure(errCode,errMsg,errResponse);
    }

    public  void onAfterFailure(int errCode, String errMsg, String errResponse){}


}
