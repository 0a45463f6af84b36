/*
 * Shows a list of OwnerDelivery dispatch orders in the activity_delivery_list_item layout and lets
 * the hosting DeliveryListActivity open or revoke one. addItem, modifyItem and updateItem change
 * the held list and call notifyDataSetChanged, so the list view re-binds its rows through getView.
 * getView reuses row views through ViewHolder tags and fills the route, bill, vehicle, driver and
 * status text. It also sets two click handlers that cast the context to DeliveryListActivity, and
 * revoke also casts it to Activity, so the adapter must be created with that activity.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.DeliveryListActivity;
import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.util.ConfirmDialog;
import com.dorbelia.tma.view.OwnerDelivery;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
	private Context context;
	private List<OwnerDelivery> items;

	public DeliveryAdapter(Context context, List<OwnerDelivery> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Appends to the list the adapter currently holds; after modifyItem, that is the caller's own
	 * list object.
	 */
	public void addItem(OwnerDelivery item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the held list by reference, without copying, and re-binds every visible row.
	 */
	public void modifyItem(List<OwnerDelivery> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list in the same order, in which each item whose deliveryId equals the given
	 * one is replaced by it. For example, ids A, B, C with an updated B give A, B', C. An empty
	 * list stays empty, and an id with no match gives the same content. The new list is then
	 * installed through modifyItem.
	 */
	public void updateItem(OwnerDelivery delivery) {
		List<OwnerDelivery> deliveries = new ArrayList<OwnerDelivery>();
		if (!this.items.isEmpty()) {
			for (OwnerDelivery deliver : this.items) {
				if (deliver.getDeliveryId().equals(delivery.getDeliveryId())) {
					deliveries.add(delivery);
				} else {
					deliveries.add(deliver);
				}
			}
		}
		modifyItem(deliveries);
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
		// The position doubles as the id, so an id follows the slot, not the order, when the list
		// changes.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder localHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_delivery_list_item, null);
			// 创建一个ViewHolder
			localHolder = new ViewHolder();
			localHolder.resList = (LinearLayout) convertView
					.findViewById(R.id.res_list);
			localHolder.wb_bill_info_rl = (RelativeLayout) convertView
					.findViewById(R.id.wb_bill_info_rl);
			localHolder.orderRoute = (TextView) convertView
					.findViewById(R.id.order_route);
			localHolder.order_product = (TextView) convertView
					.findViewById(R.id.order_product);
			localHolder.vehicle_num = (TextView) convertView
					.findViewById(R.id.vehicle_num);
			localHolder.order_weight = (TextView) convertView
					.findViewById(R.id.order_weight);
			localHolder.order_qty = (TextView) convertView
					.findViewById(R.id.order_qty);
			localHolder.order_amount = (TextView) convertView
					.findViewById(R.id.order_amount);
			localHolder.pickup_date = (TextView) convertView
					.findViewById(R.id.pickup_date);
			localHolder.statusDis = (TextView) convertView
					.findViewById(R.id.statusDis);
			localHolder.docu_source = (ImageView) convertView
					.findViewById(R.id.docu_source);
			localHolder.wb_bill_info = (TextView) convertView
					.findViewById(R.id.wb_bill_info);
			localHolder.revokeDelicvery = (TextView) convertView
					.findViewById(R.id.revoke_delicvery);
			localHolder.driver_name = (TextView) convertView
					.findViewById(R.id.driver_name);
			// 设置在Tag里面存储一个对象
			convertView.setTag(localHolder);
		} else {
			localHolder = (ViewHolder) convertView.getTag();
		}
		// If either plate is null, both ends show as --. Otherwise start A, end B and publish id P
		// give 从A至B(P); getPublishId must not be null, since toString is called on it.
		String fromAdCode = items.get(position).getStartPlate();
		String toAdCode = items.get(position).getEndPlate();
		String route = "从" + "--"+ "至" + "--" ;
		if (fromAdCode != null && toAdCode != null) {
			route = "从" + fromAdCode+ "至" + toAdCode ;
		}
		localHolder.orderRoute.setText(route+"("+items.get(position).getPublishId().toString()+")");

		if (items.get(position).getDependNum() != null
				&& !items.get(position).getDependNum().equals("")) {
			localHolder.wb_bill_info_rl.setVisibility(View.GONE);
			// The text reads 提单号:<number>, 验证码: and the verify code is appended only when it is
			// non-empty, so a missing code leaves nothing after the label.
			String wbBillInfo = "提单号:" + items.get(position).getDependNum() + ", "
					+ "验证码:";
			if (items.get(position).getVerifyCode() != null
					&& !items.get(position).getVerifyCode().equals("")) {
				wbBillInfo += items.get(position).getVerifyCode();
			}
			localHolder.wb_bill_info.setText(wbBillInfo);

		} else {
			localHolder.wb_bill_info_rl.setVisibility(View.GONE);
		}

		// Only docuSource 1 shows the source icon; null or any other value hides it, which also
		// resets a recycled row.
		if ("1".equals(items.get(position).getDocuSource())) {
			localHolder.docu_source.setVisibility(View.VISIBLE);
		} else {
			localHolder.docu_source.setVisibility(View.GONE);
		}

		// A null vehicle number or driver name clears the text a recycled row showed.
		if (items.get(position).getVehicleNum() != null)
			localHolder.vehicle_num.setText("车牌号码:"
					+ items.get(position).getVehicleNum().toString());
		else
			localHolder.vehicle_num.setText("");
		if (items.get(position).getDriverName() != null)
			localHolder.driver_name.setText("司机:"
					+ items.get(position).getDriverName().toString());
		else
			localHolder.driver_name.setText("");

		// Revoke is hidden by default and shown only for status "10"; with no status text the
		// status is cleared and revoke hidden.
		if (items.get(position).getStatusDis() != null) {
			// The status colours are amber for 10, purple for 20, blue for 30, green for 90 and
			// light grey for 00.
			localHolder.statusDis.setText(items.get(position).getStatusDis()
					.toString());
			localHolder.revokeDelicvery.setVisibility(View.GONE);
			// 根据状态设置文字颜色
			if ("10".equals(items.get(position).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(247, 171, 0));
				localHolder.revokeDelicvery.setVisibility(View.VISIBLE);
			} else if ("20".equals(items.get(position).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(215, 114, 255));
			} else if ("30".equals(items.get(position).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(114, 158, 214));
			} else if ("90".equals(items.get(position).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(109, 188, 45));
			} else if ("00".equals(items.get(position).getStatus()))
				localHolder.statusDis.setTextColor(Color.rgb(217, 219, 219));
		} else {
			localHolder.statusDis.setText("");
			localHolder.revokeDelicvery.setVisibility(View.GONE);
		}

		// 列表点击查看详情
		localHolder.resList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				// The order is looked up at click time from the position captured at bind. Because
				// the listener is replaced on each bind, a reused view always opens its current
				// row.
				OwnerDelivery deliveryOrder = items.get(position);
				((DeliveryListActivity) context).showResourceOrdDetail(intent,
						deliveryOrder);
			}
		});
		localHolder.revokeDelicvery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The callback given to ConfirmDialog looks up the order and asks the activity to
				// revoke it. The dialog takes an Activity, so the context is cast once for the
				// dialog and once for the activity call.
				ConfirmDialog confirmDialog = new ConfirmDialog((Activity) context, result -> {
							Intent intent = new Intent();
							OwnerDelivery deliveryOrder = items.get(position);
							((DeliveryListActivity) context).showRevokeDelicvery(intent, deliveryOrder);
				});
				confirmDialog.show("确认撤销调度单?");
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views in the convertView tag so a reused row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView orderRoute;// 路线
		TextView order_product;// 产品
		TextView order_weight;// 重量
		TextView order_qty;// 车数
		TextView order_amount;// 金额

		TextView pickup_date;// 日期
		TextView vehicle_num;// 车牌号码
		TextView truck_loading_weight;// 装车信息
		TextView take_delivery_weight;// 收货信息
		TextView statusDis;// 状态
		LinearLayout resList;
		ImageView docu_source;// 单据来源
		TextView wb_bill_info;// 物流宝提单号+验证码
		RelativeLayout wb_bill_info_rl;// 物流宝:提单号:
		TextView revokeDelicvery;// 撤销调度单
		TextView driver_name;// 司机名称

	}
}
