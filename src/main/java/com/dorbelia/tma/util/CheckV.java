/*
 * Reads the app's own version name and version code from the package manager for the Context given
 * at construction. Each lookup catches only NameNotFoundException and returns a default instead.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的版本名和版本号
 */
public class CheckV {

    private Context context;

    public CheckV(Context context) {
        this.context = context;
    }

    /** versionName，取不到时为空串 */
    public String getSoftwareInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** versionCode，取不到时为 0 */
    public Integer getVerCode() {
        try {
            // The int is autoboxed into Integer and the catch branch also returns 0, so this never
            // returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
