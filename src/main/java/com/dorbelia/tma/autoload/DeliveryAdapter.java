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

	public void addItem(OwnerDelivery item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void modifyItem(List<OwnerDelivery> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Builds a new list with the entry whose delivery ID matches replaced, then swaps it in; an
	 * empty list stays empty.
	 */
	public void updateItem(OwnerDelivery items) {
		List<OwnerDelivery> orderItem = new ArrayList<OwnerDelivery>();
		if (!this.items.isEmpty()) {
			for (OwnerDelivery modelNotice : this.items) {
				// getDeliveryId() must not be null on existing items or this throws.
				if (modelNotice.getDeliveryId().equals(items.getDeliveryId())) {
					orderItem.add(items);
				} else {
					orderItem.add(modelNotice);
				}
			}
		}
		modifyItem(orderItem);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {
		ViewHolder localHolder = null;
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.activity_delivery_list_item, null);
			// 创建一个ViewHolder
			localHolder = new ViewHolder();
			localHolder.resList = (LinearLayout) arg1
					.findViewById(R.id.res_list);
			localHolder.wb_bill_info_rl = (RelativeLayout) arg1
					.findViewById(R.id.wb_bill_info_rl);
			localHolder.orderRoute = (TextView) arg1
					.findViewById(R.id.order_route);
			localHolder.order_product = (TextView) arg1
					.findViewById(R.id.order_product);
			localHolder.vehicle_num = (TextView) arg1
					.findViewById(R.id.vehicle_num);
			localHolder.order_weight = (TextView) arg1
					.findViewById(R.id.order_weight);
			localHolder.order_qty = (TextView) arg1
					.findViewById(R.id.order_qty);
			localHolder.order_amount = (TextView) arg1
					.findViewById(R.id.order_amount);
			localHolder.pickup_date = (TextView) arg1
					.findViewById(R.id.pickup_date);
			localHolder.statusDis = (TextView) arg1
					.findViewById(R.id.statusDis);
			localHolder.docu_source = (ImageView) arg1
					.findViewById(R.id.docu_source);
			localHolder.wb_bill_info = (TextView) arg1
					.findViewById(R.id.wb_bill_info);
			localHolder.revokeDelicvery = (TextView) arg1
					.findViewById(R.id.revoke_delicvery);
			localHolder.driver_name = (TextView) arg1
					.findViewById(R.id.driver_name);
			// 设置在Tag里面存储一个对象
			arg1.setTag(localHolder);
		} else {
			localHolder = (ViewHolder) arg1.getTag();
		}
		String fromAdCode = items.get(arg0).getStartPlate();
		String toAdCode = items.get(arg0).getEndPlate();
		// Placeholder route, used unless both the start and the end are present.
		String route = "从" + "--"+ "至" + "--" ;
		if (fromAdCode != null && toAdCode != null) {
			route = "从" + fromAdCode+ "至" + toAdCode ;
		}
		// getPublishId() must not be null or this throws.
		localHolder.orderRoute.setText(route+"("+items.get(arg0).getPublishId().toString()+")");

		if (items.get(arg0).getDependNum() != null
				&& !items.get(arg0).getDependNum().equals("")) {
			// The bill info row is hidden in both branches, so its text is set but never shown.
			localHolder.wb_bill_info_rl.setVisibility(View.GONE);
			String wbBillInfo = "提单号:" + items.get(arg0).getDependNum() + ", "
					+ "验证码:";
			if (items.get(arg0).getVerifyCode() != null
					&& !items.get(arg0).getVerifyCode().equals("")) {
				wbBillInfo += items.get(arg0).getVerifyCode();
			}
			localHolder.wb_bill_info.setText(wbBillInfo);

		} else {
			localHolder.wb_bill_info_rl.setVisibility(View.GONE);
		}

		if ("1".equals(items.get(arg0).getDocuSource())) {
			localHolder.docu_source.setVisibility(View.VISIBLE);
		} else {
			localHolder.docu_source.setVisibility(View.GONE);
		}

		// A null vehicle number or driver name clears the text a recycled row showed.
		if (items.get(arg0).getVehicleNum() != null)
			localHolder.vehicle_num.setText("车牌号码:"
					+ items.get(arg0).getVehicleNum().toString());
		else
			localHolder.vehicle_num.setText("");
		if (items.get(arg0).getDriverName() != null)
			localHolder.driver_name.setText("司机:"
					+ items.get(arg0).getDriverName().toString());
		else
			localHolder.driver_name.setText("");

		// Revoke is hidden by default and shown only for status "10"; with no status text the
		// status is cleared and revoke hidden.
		if (items.get(arg0).getStatusDis() != null) {
			localHolder.statusDis.setText(items.get(arg0).getStatusDis()
					.toString());
			localHolder.revokeDelicvery.setVisibility(View.GONE);
			// 根据状态设置文字颜色
			if ("10".equals(items.get(arg0).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(247, 171, 0));
				localHolder.revokeDelicvery.setVisibility(View.VISIBLE);
			} else if ("20".equals(items.get(arg0).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(215, 114, 255));
			} else if ("30".equals(items.get(arg0).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(114, 158, 214));
			} else if ("90".equals(items.get(arg0).getStatus())) {
				localHolder.statusDis.setTextColor(Color.rgb(109, 188, 45));
			} else if ("00".equals(items.get(arg0).getStatus()))
				localHolder.statusDis.setTextColor(Color.rgb(217, 219, 219));
		} else {
			localHolder.statusDis.setText("");
			localHolder.revokeDelicvery.setVisibility(View.GONE);
		}

		// 列表点击查看详情
		localHolder.resList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {

				Intent intent = new Intent();
				OwnerDelivery deliveryOrder = items.get(arg0);
				((DeliveryListActivity) context).showResourceOrdDetail(intent,
						deliveryOrder);
			}
		});
		localHolder.revokeDelicvery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The revoke action runs only from the confirm dialog's callback.
				ConfirmDialog confirmDialog = new ConfirmDialog((Activity) context, result -> {
							Intent intent = new Intent();
							OwnerDelivery deliveryOrder = items.get(arg0);
							((DeliveryListActivity) context).showRevokeDelicvery(intent, deliveryOrder);
				});
				confirmDialog.show("确认撤销调度单?");
			}
		});
		return arg1;
	}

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
