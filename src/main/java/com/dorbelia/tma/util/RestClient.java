/*
 * Sends GET or POST calls to the server through one lazily created AsyncHttpClient whose cookies
 * persist across launches, and turns each reply into a Result. Both entry points take the
 * application context from DriverApplication and append the method name to the server_url string
 * resource. ResultHandler decodes the body as UTF-8 JSON on the main looper. It routes codes 0 and
 * 1 to onSuccess, and sends parse errors, empty replies, other codes and HTTP failures to
 * onFailure.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.goodscz.application.DriverApplication;
import com.dorbelia.tma.view.Result;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * 访问服务端：地址为 server_url + 方法名，参数 postdata 和 ver，共用一个带会话 cookie 的客户端
 */
public class RestClient {

    private static AsyncHttpClient client;

    /**
     * synchronized, so two first calls from different threads cannot create two clients with
     * separate cookie stores.
     */
    private static synchronized AsyncHttpClient getClient(Context context) {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setCookieStore(new PersistentCookieStore(context));
        }
        return client;
    }

    public static void driverClientGet(String method, RequestParams params, DewellHttpResponseHandler handler) {
        Context context = DriverApplication.getInstance();
        // ver is put into the caller's params object itself, so reusing that object replaces the
        // earlier ver rather than adding a second one.
        params.put("ver", new CheckV(context).getVerCode());
        getClient(context).get(context.getString(R.string.server_url) + method, params, new ResultHandler(handler));
    }

    /** multipart 上传（参数里有文件时） */
    public static void driverClientPost(String method, RequestParams params, DewellHttpResponseHandler handler) {
        Context context = DriverApplication.getInstance();
        params.put("ver", new CheckV(context).getVerCode());
        getClient(context).post(context.getString(R.string.server_url) + method, params, new ResultHandler(handler));
    }

    private static class ResultHandler extends AsyncHttpResponseHandler {
        private final DewellHttpResponseHandler handler;

        ResultHandler(DewellHttpResponseHandler handler) {
            // Passing the main Looper makes both callbacks below, and so the caller's handler, run
            // on the UI thread.
            super(Looper.getMainLooper());
            this.handler = handler;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String body = responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8);
            Result result;
            try {
                // Malformed JSON throws here and is reported with the HTTP status, for example
                // 200, as errCode and the raw text as errResponse.
                result = JSON.parseObject(body, Result.class);
            } catch (Exception e) {
                handler.onFailure(statusCode, e.toString(), body);
                return;
            }
            // A null or empty body parses to null rather than throwing, so it gets its own failure
            // message.
            if (result == null) {
                handler.onFailure(statusCode, "Exception: empty response", body);
            } else if (result.getCode() == 0 || result.getCode() == 1) {
                handler.onSuccess(result);
            } else {
                handler.onFailure(result.getCode(), result.getMessage(), result.getData());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            String body = responseBody == null ? null : new String(responseBody, StandardCharsets.UTF_8);
            handler.onFailure(statusCode, error == null ? null : error.toString(), body);
        }
    }
}
