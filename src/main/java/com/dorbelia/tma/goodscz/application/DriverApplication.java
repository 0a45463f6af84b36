/*
 * Keeps a static handle to the running Application, set in onCreate and null before it. Holds the
 * logged-in name in memory only, and sends the DELIVERY_CHANGE and TRANSPORT_CHANGE broadcasts.
 */
package com.dorbelia.tma.goodscz.application;

import android.app.Application;
import android.content.Intent;

public class DriverApplication extends Application {

    private static DriverApplication instance;

    /** 已登录的账号，未登录为 null */
    private String loginName;

    public static DriverApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isUserLogin() {
        return loginName != null;
    }

    public void userLogin(String loginName) {
        this.loginName = loginName;
    }

    /** 调度单有变化，通知调度单列表刷新 */
    public void modifyDelivery() {
        sendBroadcast(new Intent("com.dorbelia.tma.DELIVERY_CHANGE"));
    }

    /** 运输单有变化 */
    public void modifyTransport() {
        sendBroadcast(new Intent("com.dorbelia.tma.TRANSPORT_CHANGE"));
    }
}
