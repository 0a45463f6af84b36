/*
 * Shows a list of ResourceOrd orders as rows with two route legs, two goods descriptions, prices,
 * weights, amounts, loading time and flags. addItem, modifyItem and removeItem change the backing
 * list, and each ends in notifyDataSetChanged so the list redraws. removeItem builds a new list
 * and hands it to modifyItem. getView sets each shown value on every bind and clears the views
 * whose value is missing, so a recycled row keeps nothing of its previous item.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.ResourceOrd;

import java.util.ArrayList;
import java.util.List;

//线路列表适配器
public class MultiWayAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, since getCount and the add and remove methods use it without a check.
	 */
	private List<ResourceOrd> items; 
 
	
	public MultiWayAdapter(Context context, List<ResourceOrd> items) {
		this.context = context;
		this.items = items;
	}
 
	public void addItem(ResourceOrd item) {
		// Appends to the current list object, so the list the caller passed to the constructor or
		// to modifyItem changes as well.
		this.items.add(item);
		this.notifyDataSetChanged();
	}

	public void modifyItem(List<ResourceOrd> items) {
		// Only the reference is replaced; later addItem calls change the list given here.
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void removeItem(ResourceOrd ord) {
		// Removal builds a new list rather than removing in place. It keeps each item whose
		// publishId differs, drops every item whose publishId matches, and leaves the old list
		// untouched. An empty list yields an empty new list. Each item's publishId must be
		// non-null because equals is called on it.
		List<ResourceOrd> ords = new ArrayList<ResourceOrd>();
		if (!items.isEmpty()) {
			for (ResourceOrd r : items) {
				if (!r.getPublishId().equals(ord.getPublishId())) {
					ords.add(r);
				}
			}
		}
		this.modifyItem(ords);
	}

	public int getCount() {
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
					R.layout.activity_multiway_item, null);
			holder = new ViewHolder();
			holder.resList=(LinearLayout)convertView.findViewById(R.id.res_list);
			holder.resListLx=(LinearLayout)convertView.findViewById(R.id.res_list_lx);
			holder.resListQd=(LinearLayout)convertView.findViewById(R.id.res_list_qd);
			holder.order_route1 = (TextView) convertView.findViewById(R.id.order_route1);
			holder.order_route2 = (TextView) convertView.findViewById(R.id.order_route2);
			holder.order_route3 = (TextView) convertView.findViewById(R.id.order_route3);
			holder.order_route4 = (TextView) convertView.findViewById(R.id.order_route4);
			
			holder.order_product1 = (TextView) convertView.findViewById(R.id.order_product1);
			holder.order_product2 = (TextView) convertView.findViewById(R.id.order_product2);
			
			holder.order_price1 = (TextView) convertView.findViewById(R.id.order_price1);
			holder.order_price2 = (TextView) convertView.findViewById(R.id.order_price2);
			
			holder.order_weight1 = (TextView) convertView.findViewById(R.id.order_weight1);
			holder.order_weight2 = (TextView) convertView.findViewById(R.id.order_weight2);
			
			holder.order_qty1 = (TextView) convertView.findViewById(R.id.order_qty1);
			holder.order_qty2 = (TextView) convertView.findViewById(R.id.order_qty2);
			
			
			holder.order_amount1 = (TextView) convertView.findViewById(R.id.order_amount1);
			holder.order_amount2 = (TextView) convertView.findViewById(R.id.order_amount2);

			holder.pickup_date=(TextView)convertView.findViewById(R.id.pickup_date);

			holder.detachableDis = (TextView) convertView.findViewById(R.id.detachableDis);

			holder.appointCompanyId = (TextView) convertView.findViewById(R.id.appointCompanyId);
			
			holder.res_list_lx_button=(TextView)convertView.findViewById(R.id.res_list_lx_button);
			holder.res_list_qd_button=(TextView)convertView.findViewById(R.id.res_list_qd_button);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String rawStartPc = items.get(position).getStartPc();
		String rawEndPc = items.get(position).getEndPc();
		String rawSecStartPc=items.get(position).getSecStartPc();
		String rawSecEndPc=items.get(position).getSecEndPc();

		holder.order_route1.setText(rawStartPc);
		// The end place is joined with the publish id in parentheses, so end B and publish id 42
		// give B(42); the second leg is shown end first, with order_route3 taking its end and
		// order_route4 its start.
		holder.order_route2.setText(rawEndPc+"("+items.get(position).getPublishId()+")");
		holder.order_route3.setText(rawSecEndPc);
		holder.order_route4.setText(rawSecStartPc);
		  
		// The second product is only shown when the first is present; otherwise order_product2
		// is cleared.
		if(items.get(position).getGoodTypeDesc()!=null && !items.get(position).getGoodTypeDesc().equals("")){
			holder.order_product1.setText(items.get(position).getGoodTypeDesc());
			if(items.get(position).getSecGoodTypeDesc()!=null && !items.get(position).getSecGoodTypeDesc().equals("")){
				holder.order_product2.setText(items.get(position).getSecGoodTypeDesc());
			}else{
				holder.order_product2.setText("未指定");
			}
		}else{
			holder.order_product1.setText("未指定");
			holder.order_product2.setText("");
		}

		// A null price, weight, amount or date clears its view, so a recycled row keeps nothing
		// of the previous item.
		if (items.get(position).getPrice()!=null){
			holder.order_price1.setText(items.get(position).getPrice().toString());
		}else{
			holder.order_price1.setText("");
		}

		if(items.get(position).getSecPrice()!=null){
			// Only the second price, weight and amount carry units (元/吨, 吨, 元); the first values
			// are shown as bare numbers.
			holder.order_price2.setText(items.get(position).getSecPrice().toString()+"元/吨");
		}else{
			holder.order_price2.setText("");
		}

		//字体加粗
		holder.order_price1.setTextColor(Color.rgb(255, 0, 0));
		holder.order_price2.setTextColor(Color.rgb(255, 0, 0));
		// getPaint returns the view's own paint, so the fake bold set here stays on the view
		// across binds.
		TextPaint tp1 = holder.order_price1.getPaint(); 
		TextPaint tp2 = holder.order_price2.getPaint(); 
		tp1.setFakeBoldText(true);
		tp2.setFakeBoldText(true);

		//显示吨位
		if(items.get(position).getWeight()!=null){
			holder.order_weight1.setText(items.get(position).getWeight().toString());
		}else{
			holder.order_weight1.setText("");
		}
		if(items.get(position).getSecWeight()!=null){
			holder.order_weight2.setText(items.get(position).getSecWeight().toString()+"吨");
		}else{
			holder.order_weight2.setText("");
		}

		//显示运费
		if(items.get(position).getAmount()!=null){
			holder.order_amount1.setText(items.get(position).getAmount().toString());
		}else{
			holder.order_amount1.setText("");
		}
		if(items.get(position).getSecAmount()!=null){
			holder.order_amount2.setText(items.get(position).getSecAmount().toString()+"元");
		}else{
			holder.order_amount2.setText("");
		}

		//显示装车时间
		if(items.get(position).getPickupDate()!=null){
			// DateTimeUtil.formatMinute turns pickupDate into the text that follows the 装车时间:
			// label.
			String loadingTime=DateTimeUtil.formatMinute(items.get(position).getPickupDate());
			holder.pickup_date.setText("装车时间:"+ loadingTime);
		}else{
			holder.pickup_date.setText("");
		}

		// Built from two flags: 定 when appointTeamType is set and not "1", then (可拆) when
		// detachable is "1". For example, appointTeamType "2" with detachable "1" gives 定(可拆).
		// When neither applies, the text is empty, which clears a recycled row.
		String text = "";
		if(items.get(position).getAppointTeamType()!=null && !"1".equals(items.get(position).getAppointTeamType())){
			text+="定";
		}
		if("1".equals(items.get(position).getDetachable())){
			text+="(可拆)";
		}
		holder.appointCompanyId.setText(text);


		// A null billSender shows the 联系发货人 label instead of the sender.
		if (items.get(position).getBillSender()!=null) {
			holder.res_list_lx_button.setText(items.get(position)
					.getBillSender().toString());
		}else{
			holder.res_list_lx_button.setText("联系发货人");
		}
		
		holder.resList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.resListQd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
		holder.resListLx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		LinearLayout resList;
		LinearLayout resListLx;
		LinearLayout resListQd;
		TextView order_route1;
		TextView order_route2;
		TextView order_route3;
		TextView order_route4;
		TextView pickup_date;
		TextView order_product1;
		TextView order_product2;
		TextView order_price1;
		TextView order_price2;
		TextView order_weight1;
		TextView order_weight2;
		TextView order_qty1;
		TextView order_qty2;
		TextView order_amount1;
		TextView order_amount2;
		TextView detachableDis;
		TextView appointCompanyId;
		TextView res_list_lx_button;
		TextView res_list_qd_button;
	}
}
