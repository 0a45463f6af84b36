/*
 * Gives each subclass, in onCreate, an HttpClientApi bound to itself, reachable as the protected
 * httpClient or through getHttpClientApi.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.os.Bundle;

import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;

public class BaseActivity extends Activity {

    protected HttpClientApi httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类在 super.onCreate 之前已建好的就不再建
        if (httpClient == null) {
            httpClient = new HttpClientApi(this);
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public HttpClientApi getHttpClientApi() {
        return httpClient;
    }
}
