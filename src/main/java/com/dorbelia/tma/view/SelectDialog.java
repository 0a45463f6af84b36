/*
 * AlertDialog subclass that only forwards its constructors and onCreate to the superclass;
 * CustomerSpinner creates it with a theme and adds its list view after show().
 */
package com.dorbelia.tma.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/*
 * 服务项目Spinner选择dialog
 */
public class SelectDialog extends AlertDialog
{
    public SelectDialog(Context context, int theme)
    {
        super(context,theme);
    }

    public SelectDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

}
