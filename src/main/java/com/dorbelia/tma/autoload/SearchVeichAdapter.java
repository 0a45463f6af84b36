/*
 * Lists vehicles for SearchVeichActivity, each one a raw HashMap of fields. getView fills the
 * plate, tonnage, enable status and certification status from the map's keys. A tap checks
 * certification first and enable status second, then hands the map to showNumberOnClick; if a
 * check fails, a message is shown instead. A null list is treated as empty.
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
import com.dorbelia.tma.goodscz.SearchVeichActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索车牌号码。
 */

public class SearchVeichAdapter extends BaseAdapter {

    /**
     * Raw maps return Objects, so the equals checks below match only String values such as 20.
     */
    private List<HashMap> item;
    private Context myContext;

    public SearchVeichAdapter(Context context, List<HashMap> item) {
        this.item = item;
        this.myContext = context;
    }

    @Override
    public int getCount() {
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

        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.company_to_number_list_item, null);
            holder = new ViewHolder();
            holder.tonnage = (TextView) convertView.findViewById(R.id.tonnage);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.company_number_status = (TextView) convertView.findViewById(R.id.company_number_status);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.company_to_number = (LinearLayout) convertView.findViewById(R.id.company_to_number);
            holder.vehicleNumber = (TextView) convertView.findViewById(R.id.vehicle_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each field is written only when its value is present and non-empty.
        if (item.get(position).get("vehicleNum") != null && !item.get(position).get("vehicleNum").equals("")) {
            holder.number.setText(item.get(position).get("vehicleNum").toString());
        }

        if (item.get(position).get("tonnage") != null && !item.get(position).get("tonnage").equals("")) {
            holder.tonnage.setText(item.get(position).get("tonnage").toString());
        }

        if (item.get(position).get("status") != null && !item.get(position).get("status").equals("")) {
            // Only 00 and 20 map to a label; any other code leaves the text as it was.
            if (item.get(position).get("status").equals("00")) {
                holder.company_number_status.setText("停用");
            } else if (item.get(position).get("status").equals("20")) {
                holder.company_number_status.setText("启用");
            }
        }

        if (item.get(position).get("assertStatus") != null && !item.get(position).get("assertStatus").equals("")) {
            if (item.get(position).get("assertStatus").equals("10")) {
                holder.status.setText("未认证");
            } else if (item.get(position).get("assertStatus").equals("20")) {
                holder.status.setText("已认证");
            }
        }

        holder.company_to_number.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The context must be a SearchVeichActivity for this cast to succeed.
                SearchVeichActivity activity = (SearchVeichActivity) myContext;
                // A missing or empty assertStatus skips this check, and any value other than 20
                // stops with a message. Example: assertStatus 20 with status 00 passes here and
                // stops at the next check.
                if (item.get(position).get("assertStatus") != null && !item.get(position).get("assertStatus").equals("")) {
                    if (!item.get(position).get("assertStatus").equals("20")) {
                        activity.showResult("该车辆还未被未认证!");
                        return;
                    }
                }

                if (item.get(position).get("status") != null) {
                    // Unlike the certification check, an empty status is not skipped: it fails the
                    // comparison with 20 and shows the message.
                    if (!item.get(position).get("status").equals("20")) {
                        activity.showResult("该车辆还未被启用!");
                        return;
                    }
                }

                // Only rows passing both checks get here, and the activity receives the row's own
                // map.
                activity.showNumberOnClick(new Intent(), item.get(position));

            }
        });

        // vehicleNo, a separate key from vehicleNum above, fills the configured-plate field and
        // falls back to 未设置.
        if (item.get(position).get("vehicleNo") != null && !item.get(position).get("vehicleNo").equals("")) {
            holder.vehicleNumber.setText(item.get(position).get("vehicleNo").toString());
        } else {
            holder.vehicleNumber.setText("未设置");
        }
        return convertView;
    }

    class ViewHolder {

        TextView number;
        TextView tonnage;
        TextView status;
        TextView company_number_status;
        TextView vehicleNumber; //设置的车牌号
        LinearLayout company_to_number;
    }

}
