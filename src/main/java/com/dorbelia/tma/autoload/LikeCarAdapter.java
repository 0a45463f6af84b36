/*
 * Lists Modeldriver drivers in the activity_drvierselect layout, with buttons to enable or disable
 * each one on the server. Each button click posts a JSON postdata map of status, platform_id and
 * driver_id through httpClientApi.updatedriverstatus. On success it updates the row's 是否可用 text
 * and records that text in map under the row's position. getView binds the item's fields and then
 * lets an entry in map override the item's STATUS_DESC, so a changed status survives row recycling
 * for as long as this adapter lives. Tapping the phone text opens the dialer.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.Modeldriver;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeCarAdapter extends BaseAdapter {
	private Context context;
	private List<Modeldriver> items;
	HttpClientApi httpClientApi;
	/**
	 * Maps a position to the 是否可用 text written after a successful status change. Entries are only
	 * ever added, never removed, and they are keyed by list position, not by driver.
	 */
	HashMap<Integer, String> map;
    /**
     * Status codes sent in the request: 20 with the enable button, 00 with the stop button.
     */
    final String start_car="20";
    final String stop_car="00";
    String str = "";
	public LikeCarAdapter(Context context, List<Modeldriver> items,
			HttpClientApi httpClientApi) {
		this.context = context;
		this.items = items;
		this.httpClientApi=httpClientApi;
		map=new HashMap<Integer, String>();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder localHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_drvierselect, null);
			// 创建一个ViewHolder
			localHolder = new ViewHolder();
			localHolder.order_product = (TextView) convertView
					.findViewById(R.id.order_product);
			localHolder.order_weight = (TextView) convertView
					.findViewById(R.id.order_weight);
			localHolder.order_qty = (TextView) convertView
					.findViewById(R.id.order_qty);
			
			localHolder.order_price=(TextView)convertView.findViewById(R.id.order_price);
			localHolder.order_amount = (TextView) convertView
					.findViewById(R.id.order_amount);
			localHolder.btn_save=(Button)convertView.findViewById(R.id.btn_save);
			localHolder.btns_stop=(Button)convertView.findViewById(R.id.btns_stop);
			// 设置在Tag里面存储一个对象
			convertView.setTag(localHolder);
		} else {
			localHolder = (ViewHolder) convertView.getTag();

		}
			// These listeners are set on every bind, so a reused view acts on its current position.
			final ViewHolder holder=localHolder;
			// The HTTP callbacks write to holder, the views this row had when the button was
			// clicked.
			localHolder.btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String,Object> requestparams=new HashMap<String,Object>();
					requestparams.put("status", start_car);
					requestparams.put("platform_id", items.get(position).getPlatformId());
					requestparams.put("driver_id", items.get(position).getId());
					DewellRequestParams params=new DewellRequestParams();
					params.put("postdata", JSON.toJSONString(requestparams));
					httpClientApi.updatedriverstatus(params, new HttpProcessor() {
						public void onSuccess(final Result result) {
							// The response data is parsed as a driver list, and the entry at this
							// row's position is compared with the shown text. If they match, for
							// example both read 是否可用:启用, only the already-enabled toast appears.
							// Otherwise the text is set to 启用 and remembered in map.
							List<Modeldriver> modeldrivers=JSON.parseArray(result.getData(), Modeldriver.class);
							String statusDesc=modeldrivers.get(position).getSTATUS_DESC();
							if(("是否可用:"+statusDesc).equals(holder.order_qty.getText().toString())){
								Toast.makeText(context, "已经为启动状态!", Toast.LENGTH_SHORT).show();
								
							}else{
							holder.order_qty.setText("是否可用:"+"启用");
							Toast.makeText(context, "启用成功!", Toast.LENGTH_SHORT).show();
							map.put(position, holder.order_qty.getText().toString());
							}
						}});
				}
			});
			
			localHolder.btns_stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String,Object> requestparams=new HashMap<String,Object>();
					requestparams.put("status", stop_car);
					requestparams.put("platform_id", items.get(position).getPlatformId());
					requestparams.put("driver_id", items.get(position).getId());
					DewellRequestParams params=new DewellRequestParams();
					params.put("postdata", JSON.toJSONString(requestparams));
					httpClientApi.updatedriverstatus(params, new HttpProcessor() {
						public void onSuccess(final Result result) {
							// Same comparison as for enabling, with 停用 as the new text and the
							// already-disabled toast when they match.
							List<Modeldriver> modeldrivers=JSON.parseArray(result.getData(), Modeldriver.class);
							if(("是否可用:"+modeldrivers.get(position).getSTATUS_DESC()).equals(holder.order_qty.getText().toString())){
								Toast.makeText(context, "已经为停用状态!", Toast.LENGTH_SHORT).show();
								
							}else{
								holder.order_qty.setText("是否可用:"+"停用");
								Toast.makeText(context, "停用成功!", Toast.LENGTH_SHORT).show();
								map.put(position, holder.order_qty.getText().toString());
								System.out.println(position+":"+holder.order_qty.getText().toString());
							}
						}});
				
				}
		  });
		
			// order_price shows the item's count under the 状态 label.
			localHolder.order_price.setText("状态:" + items.get(position).getCount());
			localHolder.order_product.setText("姓名:"
					 + items.get(position).getName());
		
			localHolder.order_weight.setText(
			 "手机:"  + items.get(position).getPhone());// 司机电话
			 localHolder.order_qty.setText("是否可用:" + items.get(position).getSTATUS_DESC());
			localHolder.order_amount.setText(
					"注册时间:"
							+ items.get(position).getCreate_time());
		
		// A map entry from an earlier status change wins over the item's STATUS_DESC, because the
		// callbacks never update items itself.
		if(map.containsKey(position))	
		localHolder.order_qty.setText(map.get(position));
		
		else{
			localHolder.order_qty.setText("是否可用:" + items.get(position).getSTATUS_DESC());
		}
	
		localHolder.order_weight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.order_weight){
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:"+items.get(position).getPhone()));
					context.startActivity(intent);			//拨打电话
				}
				
			}
		});
		return convertView;
	}
}
