/*
 * Lists vehicles stored as raw HashMaps, reading the keys vehicleNo, vehicleNum, tonnage, status
 * and assertStatus, and maps the status codes to labels. Tapping a row checks both codes. It then
 * either passes the row's map to NumberMesActivity.showNumberOnClick or asks that activity to show
 * a refusal message, so the adapter must be built with that activity as its context.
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

import com.dorbelia.tma.goodscz.NumberMesActivity;
import com.dorbelia.tma.goodscz.R;

import java.util.HashMap;
import java.util.List;

//车辆信息适配器
public class NumberMesAdapter extends BaseAdapter {
	/**
	 * Values are compared with equals(""), so only an empty String counts as blank; any other
	 * object is shown through toString.
	 */
	private List<HashMap> item;
	private Context myContext;

	public NumberMesAdapter(Context myContext, List<HashMap> item) {
		super();
		this.item = item;
		this.myContext = myContext;
	}

	@Override
	public int getCount() {
		return item.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext)
					.inflate(R.layout.company_to_number_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tonnage = (TextView) convertView.findViewById(R.id.tonnage);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.company_number_status = (TextView) convertView.findViewById(R.id.company_number_status);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.company_to_number = (LinearLayout) convertView.findViewById(R.id.company_to_number);
			viewHolder.vehicleNumber=(TextView)convertView.findViewById(R.id.vehicle_number);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// A missing fleet number shows 未设置 rather than an empty text.
		if(item.get(position).get("vehicleNo")==null||item.get(position).get("vehicleNo").equals("")){
			viewHolder.vehicleNumber.setText("未设置");
		}else {
			viewHolder.vehicleNumber.setText(item.get(position).get("vehicleNo").toString());
		}
		// Empty values and unknown codes clear the text, so a recycled row shows nothing of the
		// previous item.
		if(item.get(position).get("vehicleNum")==null||item.get(position).get("vehicleNum").equals("")){
			viewHolder.number.setText("");
		}else {
			viewHolder.number.setText(item.get(position).get("vehicleNum").toString());
		}
		if(item.get(position).get("tonnage")==null||item.get(position).get("tonnage").equals("")){
			viewHolder.tonnage.setText("");
		}else {
			viewHolder.tonnage.setText(item.get(position).get("tonnage").toString());
		}
		viewHolder.company_number_status.setText("");
		if(item.get(position).get("status")==null || item.get(position).get("status").equals("")){
			
		}else {
			// Only "00" and "20" set text; any other status stays cleared, and assertStatus below
			// only handles "10" and "20".
			if(item.get(position).get("status").equals("00")){
				viewHolder.company_number_status.setText("停用");
			}else if(item.get(position).get("status").equals("20")){
				viewHolder.company_number_status.setText("启用");
			}
		}
		viewHolder.status.setText("");
		if(item.get(position).get("assertStatus")==null||item.get(position).get("assertStatus").equals("")){
			
		}else {
			if(item.get(position).get("assertStatus").equals("10")){
				viewHolder.status.setText("未认证");
			}else if(item.get(position).get("assertStatus").equals("20")){
				viewHolder.status.setText("已认证");
			}
		}
		viewHolder.company_to_number.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// On a tap this cast throws ClassCastException if the context is any other type.
				NumberMesActivity myActivity=(NumberMesActivity) myContext;
				// A row opens only when assertStatus is null, empty or 20 and status is null or
				// 20. An empty status fails the second test and gets the not-enabled message, and
				// assertStatus 10 gets the not-certified message.
				if(item.get(position).get("assertStatus")==null||item.get(position).get("assertStatus").equals("")||item.get(position).get("assertStatus").equals("20")){
					if(item.get(position).get("status")==null||item.get(position).get("status").equals("20")){
						// A fresh Intent is passed together with the row's whole map.
						myActivity.showNumberOnClick(new Intent(), item.get(position));
					}else {
						myActivity.showResult("该车辆还未被启用!");
					}
				}else {
					myActivity.showResult("该车辆还未被未认证!");
				}
					
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView number;
		TextView status;
		TextView tonnage;
		LinearLayout company_to_number;
		TextView company_number_status;
		TextView vehicleNumber;
	}
}
