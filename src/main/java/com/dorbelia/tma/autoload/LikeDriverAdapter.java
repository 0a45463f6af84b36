/*
 * Binds a list of ModelCar records to rows showing plate, tonnage, type, contact name, phone,
 * availability and fleet number. Each row has an enable button and a stop button, and either one
 * sends a status change for that row's vehicle through HttpClientApi.updatecarstatus. On success
 * the reply is compared with the row's availability text; when they differ, the new text is
 * written into the row and stored in map by position. Every later bind of that position reads map
 * first, so the stored text replaces the one taken from the item.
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
import com.dorbelia.tma.view.ModelCar;
import com.dorbelia.tma.view.Result;

import java.util.HashMap;
import java.util.List;

//车辆列表适配器
public class LikeDriverAdapter extends BaseAdapter {
	private Context context; 
	private List<ModelCar> items;
	HttpClientApi httpClientApi;
	/**
	 * Availability text set by a successful button press, keyed by list position rather than by
	 * vehicle, so it stays with the position if the list changes; entries are only ever added.
	 */
	HashMap<Integer, String> map;
	// ----------------------------status状态------------
	final String start_car = "20";// 20表示启动
	/**
	 * Status codes sent as the "status" field: start_car (20) by the enable button, stop_car (00)
	 * by the stop button.
	 */
	final String stop_car = "00";// 00表示停用

	@SuppressWarnings("rawtypes")
	public LikeDriverAdapter(Context context, List items,
			HttpClientApi httpClientApi) {
		this.context = context;
		this.items = items;
		this.httpClientApi = httpClientApi;
		map = new HashMap<Integer, String>();
	}
 
	public int getCount() {
		// A null list reports zero rows, but getItem and getView index items directly and need a
		// non-null list.
		if (null == items) {
			return 0;
		}
		return items.size();
	}
 
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_carselect, null);
			holder = new ViewHolder();
			holder.order_product = (TextView) convertView
					.findViewById(R.id.order_product);
			holder.order_weight = (TextView) convertView
					.findViewById(R.id.order_weight);
			holder.order_qty = (TextView) convertView
					.findViewById(R.id.order_qty);
			holder.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			// Several fields hold views whose ids differ from their names: orderRoute holds
			// order_amount (availability), order_amount holds order_yong (phone) and order_yong
			// holds order_status (count).
			holder.orderRoute = (TextView) convertView
					.findViewById(R.id.order_amount);
			holder.order_amount = (TextView) convertView
					.findViewById(R.id.order_yong);
			holder.order_yong = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.serialNumber = (TextView) convertView
					.findViewById(R.id.serial_number);
			holder.btn_save = (Button) convertView.findViewById(R.id.btn_save);
			holder.btns_stop = (Button) convertView
					.findViewById(R.id.btns_stop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Set on every bind, so a recycled row acts on its current position.
			final ViewHolder rowHolder = holder;
			holder.btn_save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The body is one JSON object with status, platform_id and vehicleId, sent as
					// the postdata parameter; enabling vehicle V1 on platform P1 sends status 20,
					// platform_id P1 and vehicleId V1.
					HashMap<String, String> hmap = new HashMap<String, String>();
					hmap.put("status", start_car);
					hmap.put("platform_id", items.get(position)
							.getPLATFORM_ID());
					hmap.put("vehicleId", items.get(position).getVEHICLE_ID());
					DewellRequestParams params = new DewellRequestParams();
					params.put("postdata", JSON.toJSONString(hmap));
					httpClientApi.updatecarstatus(params, new HttpProcessor() {
						@Override
						public void onSuccess(Result result) {
							// The reply data is parsed as a ModelCar list and indexed with this
							// row's position, so it must hold at least position + 1 entries or get
							// throws.
							List<ModelCar> modelCars = JSON.parseArray(
									result.getData(), ModelCar.class);
							System.out.println("是否可用:"
									+ modelCars.get(position).getSTATUS_DESC());
                      System.out.println(rowHolder.order_yong.getText().toString());
							// The reply's STATUS_DESC, given the same prefix as on screen, is
							// compared with the shown text; a reply of 启用 against a shown 是否可用:启用
							// only shows the already-enabled toast and changes nothing.
							if (("是否可用:" + modelCars.get(position).getSTATUS_DESC())
									.equals(
											rowHolder.orderRoute.getText().toString())) {
								Toast.makeText(context, "已经为启动状态!",
										Toast.LENGTH_SHORT).show();
							} else {
								rowHolder.orderRoute.setText("是否可用:启用");
								Toast.makeText(context, "启用成功!",
										Toast.LENGTH_SHORT).show();
								// Storing the text lets later binds of this position show it,
								// because the item's own STATUS_DESC is not updated here.
								map.put(position, rowHolder.orderRoute.getText()
										.toString());
							}
						}
					});
				}
			});
			holder.btns_stop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> hmap = new HashMap<String, String>();
					hmap.put("status", stop_car);
					hmap.put("platform_id", items.get(position)
							.getPLATFORM_ID());
					hmap.put("vehicleId", items.get(position).getVEHICLE_ID());
					DewellRequestParams params = new DewellRequestParams();
					params.put("postdata", JSON.toJSONString(hmap));
					httpClientApi.updatecarstatus(params, new HttpProcessor() {
						@Override
						public void onSuccess(Result result) {
							List<ModelCar> modelCars = JSON.parseArray(
									result.getData(), ModelCar.class);
							System.out.println("状态:"
									+ modelCars.get(position).getSTATUS_DESC());
							// Same check as the enable path, with stop_car sent and 停用 written
							// when the texts differ.
							if (("是否可用:" + modelCars.get(position).getSTATUS_DESC())
									.equals(
											rowHolder.orderRoute.getText().toString())) {
								Toast.makeText(context, "已经为停用状态!",
										Toast.LENGTH_SHORT).show();
							} else {
								rowHolder.orderRoute.setText("是否可用:停用");
								Toast.makeText(context, "停用成功!",
										Toast.LENGTH_SHORT).show();
								map.put(position, rowHolder.orderRoute.getText()
										.toString());
							}

						}
					});
				}
			});
		holder.order_product.setText("车牌号:" + items.get(position).getVEHICLE_NUM());
		holder.order_weight.setText("吨位:" + items.get(position).getTONNAGE());
		holder.order_qty.setText("车型:" + items.get(position).getVEHICLE_TYPE());
		holder.order_price.setText("姓名:"
				+ items.get(position).getCONTACT_NAME());
		holder.order_amount.setText("手机:" + items.get(position).getV_mobile());
		holder.orderRoute.setText("是否可用:" + items.get(position).getSTATUS_DESC());
		holder.order_yong.setText("状态:" + items.get(position).getCount());
		// A null or empty VEHICLE_NO shows 未设置 instead of an empty number.
		if(items.get(position).getVEHICLE_NO() == null || items.get(position).getVEHICLE_NO().equals("")){
			holder.serialNumber.setText("车队编号:"+"未设置");
		}else{
			holder.serialNumber.setText("车队编号:"+items.get(position).getVEHICLE_NO().toString());
		}
		// Replaces the availability text set just above whenever a button press has stored text
		// for this position.
		if (map.containsKey(position)) {
			holder.orderRoute.setText(map.get(position));
		} else {
			holder.orderRoute.setText("是否可用:"
					+ items.get(position).getSTATUS_DESC());
		}
		// 点击手机号拨号
		holder.order_amount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener sits on order_amount, whose view has id order_yong, so this check
				// passes for taps on the phone view and dials the item's v_mobile.
				if (v.getId() == R.id.order_yong) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + items.get(position).getV_mobile()));
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView order_product; // 车牌号
		TextView order_weight; // 吨位
		TextView order_qty; // 车型
		TextView order_price; // 姓名
		TextView orderRoute; // 是否可用:启用
		TextView order_amount;// 手机
		TextView order_yong;
		TextView serialNumber;// 车队编号
		Button btn_save; // 启用
		Button btns_stop; // 停用

	}
}
