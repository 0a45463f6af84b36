/*
 * Lists delivery orders as rows, one OwnerDelivery each, filling a recycled row layout from the
 * item at the given position. Three methods change the shared items list: addItem appends to it in
 * place, modifyItem replaces it, and updateItem rebuilds it with one entry swapped by delivery id.
 * Each ends with notifyDataSetChanged so getView runs again for the visible rows. getView turns
 * the route, goods type, bill number, source flag, amounts and status into text and visibility on
 * widgets kept in a ViewHolder tag.
 */
package com.dorbelia.tma.goodscz.adapter;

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
import com.dorbelia.tma.view.OwnerDelivery;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be a modifiable list if addItem is used, since addItem appends to it directly.
	 */
	private List<OwnerDelivery> items;

	public DeliveryAdapter(Context context,  List<OwnerDelivery> items) {

		this.context = context;
		this.items = items;
	}

	/**
	 * Appends to the list the adapter holds, so the caller's list changes as well.
	 */
	public void addItem(OwnerDelivery item){
		items.add(item);
		notifyDataSetChanged();
	}

	public void modifyItem(List<OwnerDelivery> items){
		this.items = items;
		notifyDataSetChanged();
	}
	public void updateItem(OwnerDelivery delivery){
		// Keeps the order and replaces each entry whose deliveryId equals the argument's; e.g. ids
		// [7,8] and a new 8 give [7, new 8]. With no match the contents stay the same, and an
		// empty list stays empty. Stored entries need a non-null deliveryId.
		List<OwnerDelivery> deliveries = new ArrayList<OwnerDelivery>();
		if (!items.isEmpty()){
			for (OwnerDelivery deliver:items) {
				if (deliver.getDeliveryId().equals(delivery.getDeliveryId())){
					deliveries.add(delivery);
				}else{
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
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	@SuppressLint({"ViewHolder", "InflateParams", "ResourceAsColor"})
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		// Widgets are looked up once per inflated view and kept as its tag; a recycled view reuses
		// them and still shows the previous order's values until they are set below.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_delivery_list_item, null);
			holder = new ViewHolder();
			holder.resList = (LinearLayout)view.findViewById(R.id.res_list);
			holder.wb_bill_info_rl = (RelativeLayout)view.findViewById(R.id.wb_bill_info_rl);
			holder.orderRoute = (TextView)view.findViewById(R.id.order_route);
			holder.order_product = (TextView)view.findViewById(R.id.order_product);
			holder.order_price = (TextView)view.findViewById(R.id.order_price);
			holder.order_weight = (TextView)view.findViewById(R.id.order_weight);
			holder.order_qty = (TextView)view.findViewById(R.id.order_qty);
			holder.order_amount = (TextView)view.findViewById(R.id.order_amount);
			holder.res_vc_layout = (LinearLayout)view.findViewById(R.id.res_vc_layout);
			holder.statusDis = (TextView)view.findViewById(R.id.statusDis);
			holder.docu_source = (ImageView)view.findViewById(R.id.docu_source);
			holder.wb_bill_info = (TextView)view.findViewById(R.id.wb_bill_info);
			holder.res_list_evaluation = (LinearLayout)view.findViewById(R.id.res_list_evaluation);
			holder.res_list_backs = (LinearLayout)view.findViewById(R.id.res_list_backs);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String startPlate = items.get(i).getStartPlate();
		String endPlate = items.get(i).getEndPlate();
		// Falls back to 从--至-- unless both plates are set. The publish id is always appended, e.g.
		// plates A and B with id 12 give 从A至B(12), so getPublishId must not be null.
		String order_routes = "从--至--";
		if(startPlate != null && endPlate != null){
			order_routes = "从" + startPlate + "至" + endPlate ;
		}
		order_routes += "(" + items.get(i).getPublishId().toString() + ")";//在路线后加上发布编号
		holder.orderRoute.setText("" + order_routes);

		// A null or empty goods type shows 未指定.
		if(items.get(i).getGoodTypeDesc()!=null&&!items.get(i).getGoodTypeDesc().equals("")){
			holder.order_product.setText(items.get(i).getGoodTypeDesc());
		}else{
			holder.order_product.setText("未指定");
		}
		if (null!=items.get(i).getDependNum() && !items.get(i).getDependNum().equals("")){
			// The bill row appears only for a non-empty dependNum; with no verify code the text
			// ends at 验证码:, e.g. 提单号:X, 验证码:.
			holder.wb_bill_info_rl.setVisibility(View.VISIBLE);
			String wbBillInfo = "提单号:"+items.get(i).getDependNum()+", 验证码:";
			if(null!=items.get(i).getVerifyCode() && !items.get(i).getVerifyCode().equals("")){
				wbBillInfo += items.get(i).getVerifyCode();
			}
			holder.wb_bill_info.setText(wbBillInfo);
		}else{
			holder.wb_bill_info_rl.setVisibility(View.GONE);
		}
		// Only a docuSource of exactly "1" shows the source icon; null or any other value hides
		// it.
		if("1".equals(items.get(i).getDocuSource())){
			holder.docu_source.setVisibility(View.VISIBLE);
		}else{
			holder.docu_source.setVisibility(View.GONE);
		}

		// Price, weight, quantity and amount are blank when they are null, so a recycled row
		// keeps none of the previous order's text.
		if(items.get(i).getPrice() != null){
			// Units are appended to each value: a price whose toString is 200 shows 单价:200元/吨.
			String txtPrice = "单价:"+items.get(i).getPrice().toString();
			txtPrice += "元/吨";
			holder.order_price.setText(txtPrice);
		}else{
			holder.order_price.setText("");
		}

		if(items.get(i).getWeight() != null){
			String txtWeight = "重量:"+items.get(i).getWeight().toString();
			txtWeight += "吨";
			holder.order_weight.setText(txtWeight);
			
		}else{
			holder.order_weight.setText("");
		}
		if(items.get(i).getQty() != null){
			String txtQty = "数量:"+items.get(i).getQty().toString();
			txtQty += "件";
			holder.order_qty.setText(txtQty);
			
		}else{
			holder.order_qty.setText("");
		}
		if(items.get(i).getAmount() != null){
			String txtAmount = "总价:"+items.get(i).getAmount().toString();
			txtAmount += "元";
			holder.order_amount.setText(txtAmount);
			
		}else{
			holder.order_amount.setText("");
		}
		// Codes "00" to "30" hide the sections and "90" shows them.
		if(items.get(i).getStatus()!=null){
			// A null status or any other code leaves the three sections' visibility as it was on
			// this view.
			if("00".equals(items.get(i).getStatus())){
				holder.res_vc_layout.setVisibility(View.GONE);
				holder.res_list_backs.setVisibility(View.GONE);
				holder.res_list_evaluation.setVisibility(View.GONE);
			}else if("10".equals(items.get(i).getStatus())){
				holder.res_vc_layout.setVisibility(View.GONE);
				holder.res_list_backs.setVisibility(View.GONE);
				holder.res_list_evaluation.setVisibility(View.GONE);
			}else if("20".equals(items.get(i).getStatus())){
				holder.res_vc_layout.setVisibility(View.GONE);
				holder.res_list_backs.setVisibility(View.GONE);
				holder.res_list_evaluation.setVisibility(View.GONE);
			}else if("30".equals(items.get(i).getStatus())){
				holder.res_vc_layout.setVisibility(View.GONE);
				holder.res_list_backs.setVisibility(View.GONE);
				holder.res_list_evaluation.setVisibility(View.GONE);
			}else if("90".equals(items.get(i).getStatus())){
				holder.res_vc_layout.setVisibility(View.VISIBLE);
				holder.res_list_backs.setVisibility(View.VISIBLE);
				holder.res_list_evaluation.setVisibility(View.VISIBLE);
			}
		}
		if(items.get(i).getStatus()!=null){
			if(!"00".equals(items.get(i).getStatus())&&!"10".equals(items.get(i).getStatus())&&
					!"20".equals(items.get(i).getStatus())&&!"30".equals(items.get(i).getStatus())){
				if("90".equals(items.get(i).getStatus())){
				}
			}
		}
		return view;
	}

	/**
	 * Nested, so inside this adapter it shadows the package-level ViewHolder.
	 */
	class ViewHolder {
		TextView orderRoute;
		TextView order_product;
		TextView order_price;
		TextView order_weight;
		TextView order_qty;
		TextView order_amount;
		LinearLayout resList;
		TextView evaluation;
		TextView back_bills;
		ImageView docu_source;
		LinearLayout res_list_backs;
		LinearLayout res_list_evaluation;
		LinearLayout res_vc_layout;
		TextView statusDis;
		TextView wb_bill_info;
		RelativeLayout wb_bill_info_rl;
	}
}
