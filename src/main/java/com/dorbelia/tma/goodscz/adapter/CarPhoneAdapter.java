/*
 * Adds nothing to ListviewAdapter; it only forwards the context and the item list to its
 * constructor.
 */
package com.dorbelia.tma.goodscz.adapter;

import android.content.Context;

import com.dorbelia.tma.view.ListviewAdapter;

import java.util.ArrayList;

/**
 * 车牌选择列表，每行显示一项文字
 */
public class CarPhoneAdapter extends ListviewAdapter {

    public CarPhoneAdapter(Context context, ArrayList items) {
        super(context, items);
    }
}
