/*
 * Shows a list of Catalog entries in the platform's single-line list row, one name per row. A
 * click on a row passes that row's Catalog, with a fresh Intent, to the owning CatalogActivity's
 * showResourceOrdDetail.
 */
package com.dorbelia.tma.autoload;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.CatalogActivity;
import com.dorbelia.tma.view.Catalog;

import java.util.List;

/**
 * 目录列表，每行一个目录名称，点击后交给CatalogActivity返回
 */
public class CatalogAdapter extends BaseAdapter {

    private List<Catalog> items;
    private CatalogActivity activity;

    public CatalogAdapter(List<Catalog> items, CatalogActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getView and getItem for no
        // position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        name.setText(items.get(position).getName());
        // The listener is set again on every call, so a recycled row reports its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showResourceOrdDetail(new Intent(), items.get(position));
            }
        });
        return convertView;
    }
}
