/*
 * Adapts a list of strings to a list view, one inflated row per string, with the position used as
 * the item id. Rows are reused through convertView, so each call only sets the text.
 */
package com.dorbelia.tma.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;

import java.util.ArrayList;

/**
 * CustomerSpinner 弹出列表：每项一行文字
 */
public class ListviewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> list;

    public ListviewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it, since the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.listview_item_text)).setText(list.get(position));
        return convertView;
    }
}
