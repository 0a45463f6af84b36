/*
 * Lists drivers for SearchCarActivity, each one a raw HashMap of fields. getView fills the name,
 * phone, enable status and review status. A row tap hands the map to showDriverData only when the
 * driver passes both checks. The flow matches the vehicle search adapter, except for the extra
 * status code 10 and the status labels being placed in swapped views.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.goodscz.SearchCarActivity;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索司机adapter
 */

public class SearhcarAdapter extends BaseAdapter {

    private HttpClientApi httpClientApi;
    private Context myContext;
    private ArrayList<HashMap> item;

    public SearhcarAdapter(ArrayList<HashMap> item, Context context, HttpClientApi httpClientApi) {
        this.item = item;
        this.myContext = context;
        this.httpClientApi = httpClientApi;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks for an item.
        if (item == null) {
            return 0;
        } else {
            return item.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;


        // A row is inflated only when no recycled view is offered; otherwise its tag supplies the
        // cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.company_to_driver_list_item, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.company_driver_status = (TextView) convertView.findViewById(R.id.company_driver_status);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.company_to_driver = (LinearLayout) convertView.findViewById(R.id.company_to_driver);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and phone are written only when present and non-empty.
        if (item.get(position).get("name") != null && !item.get(position).get("name").equals("")) {
            holder.name.setText(item.get(position).get("name").toString());
        }
        if (item.get(position).get("phone") != null && !item.get(position).get("phone").equals("")) {
            holder.phone.setText(item.get(position).get("phone").toString());
        }
        // Here the status code goes into the status view and assertStatus into
        // company_driver_status. 00, 10 and 20 map to labels, and other codes leave the text
        // unchanged.
        if (item.get(position).get("status") != null && !item.get(position).get("status").equals("")) {
            if (item.get(position).get("status").equals("00")) {
                holder.status.setText("停用");
            } else if (item.get(position).get("status").equals("10")) {
                holder.status.setText("新增");
            } else if (item.get(position).get("status").equals("20")) {
                holder.status.setText("启用");
            }
        }
        if (item.get(position).get("assertStatus") != null && !item.get(position).get("assertStatus").equals("")) {
            if (item.get(position).get("assertStatus").equals("10")) {
                holder.company_driver_status.setText("未认证");
            } else if (item.get(position).get("assertStatus").equals("20")) {
                holder.company_driver_status.setText("已认证");
            }
        }
        holder.company_to_driver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be a SearchCarActivity for this cast to succeed.
                SearchCarActivity activity = (SearchCarActivity) myContext;

                // The review check runs first: assertStatus 10 stops here even when status is 20.
                // A missing or empty assertStatus skips this check.
                if (item.get(position).get("assertStatus") != null && !item.get(position).get("assertStatus").equals("")) {
                    if (!item.get(position).get("assertStatus").equals("20")) {
                        activity.showResult("该司机还未审核通过!");
                        return;
                    }
                }
                // A null status passes, but any other value except the String 20, including an
                // empty string, stops with a message.
                if (item.get(position).get("status") != null) {
                    if (!item.get(position).get("status").equals("20")) {
                        activity.showResult("该司机还位启用!");
                        return;
                    }
                }

                // The activity receives the row's own map rather than a copy.
                activity.showDriverData(new Intent(), item.get(position));

            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView status;
        TextView company_driver_status;
        LinearLayout company_to_driver;
    }
}
