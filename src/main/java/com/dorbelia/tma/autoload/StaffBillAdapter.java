/*
 * Binds StaffBilling records to list rows, reusing each row through a holder kept in the view's
 * tag. Each row shows the goods type, or "未指定" when it is null or empty. It also shows three
 * weights, initial, saled and tran, each with a "吨" suffix and "0.0" in place of null. The list is
 * held by reference; addItem appends to it and modifyItem replaces it, and both trigger a redraw.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.view.StaffBilling;

import java.util.List;

public class StaffBillAdapter extends BaseAdapter {
	
	/**
	 * Caches the row's widgets so recycled rows skip the view lookups.
	 */
	class ViewHolder {
		TextView order_product;
		TextView order_price;
		TextView order_weight;
		TextView order_qty;
		TextView order_amount;
		TextView pickup_date;
		LinearLayout resList;
		RelativeLayout wb_bill_info_rl;
		TextView wb_bill_info;
		TextView init_qt;
		ImageView docu_source;
		TextView statusDis;
		TextView saled_weight;
		TextView tran_weight;

		TextView orderRoute;

	}

	private Context context;
	/**
	 * Held by reference, so addItem also grows the caller's list.
	 */
	private List<StaffBilling> items;

	public StaffBillAdapter(Context context, List<StaffBilling> items) {
		this.context = context;
		this.items = items;
	}

	public void addItem(StaffBilling item) {
		this.items.add(item);
		this.notifyDataSetChanged();
	}

	public void modifyItem(List<StaffBilling> items) {
		this.items = items;
		this.notifyDataSetChanged();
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
		// Ids are just positions.
		return position;
	}

	/**
	 * Suppresses lint warnings about the holder pattern, inflating without a parent, and passing a
	 * resource id as a colour.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Only a fresh row is inflated and has its widgets looked up; a recycled one reuses the
		// holder from its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_staff_bill_item, null);
			holder = new ViewHolder();

			holder.resList = (LinearLayout) view.findViewById(R.id.res_list);

			holder.order_product = (TextView) view.findViewById(R.id.order_product);
			holder.init_qt = (TextView) view.findViewById(R.id.init_qt);
			holder.saled_weight = (TextView) view.findViewById(R.id.saled_weight);
			holder.tran_weight = (TextView) view.findViewById(R.id.tran_weight);


			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 货物类型
		if (items.get(position).getGoodTypeDesc() != null && !items.get(position).getGoodTypeDesc().equals("")) {
			holder.order_product.setText(items.get(position).getGoodTypeDesc());
		} else {
			holder.order_product.setText("未指定");
		}

		// 发单重量
		if (items.get(position).getInitWeight() != null) {
			holder.init_qt.setText("发单重量:" + items.get(position).getInitWeight().toString() + "吨");
		} else {
			holder.init_qt.setText("发单重量:0.0吨");
		}

		// 抢单重量
		if (items.get(position).getSaledWeight() != null) {
			holder.saled_weight.setText("抢单重量:" + items.get(position).getSaledWeight().toString() + "吨");
		} else {
			holder.saled_weight.setText("抢单重量:0.0吨");
		}

		// 调度单重量
		if (items.get(position).getTranWeight() != null) {
			holder.tran_weight.setText("调度单重量:" + items.get(position).getTranWeight().toString() + "吨");
		} else {
			holder.tran_weight.setText("调度单重量:0.0吨");
		}

		return view;
	}

}
