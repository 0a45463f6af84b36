/*
 * Binds a list of Order objects to list rows, reusing each inflated row through an inner holder
 * that caches its widgets in the row's tag. getView fills the route, goods type, price, weight,
 * dispatched weight, amount and status texts from the order at that position. Null or empty fields
 * fall back to placeholder text. It also wires two click areas that hand the order to the hosting
 * ShippingOrdersActivity, one to show its detail and one to dispatch it. The list can be appended
 * to, replaced or filtered, and each change calls notifyDataSetChanged so the list redraws.
 */
package com.dorbelia.tma.autoload;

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

import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.goodscz.ShippingOrdersActivity;
import com.dorbelia.tma.view.Order;

import java.util.ArrayList;
import java.util.List;

public class ShippingAdapter extends BaseAdapter {
    /**
     * Caches the widgets of one row so a recycled row skips the findViewById lookups; it is stored
     * as the row view's tag.
     */
    class ViewHolder {
        TextView order_product;
        TextView order_status;
        TextView order_price;
        TextView order_weight;
        TextView order_qty;
        TextView order_amount;
        TextView pickup_date;
        TextView detachableDis;
        TextView appointCompanyId;
        TextView res_list_lx_button;
        TextView res_list_qd_button;
        ImageView ding_img;
        LinearLayout resList;
        LinearLayout resListLx;
        LinearLayout resListQd;
        LinearLayout res_vc_line;
        LinearLayout res_vc_layout;

        TextView orderRoute;
        TextView orderRouteEnd;
        RelativeLayout order_route_rll;
    }

    /**
     * Must be a ShippingOrdersActivity, because both click handlers cast it to one; it also
     * supplies the layout inflater.
     */
    private Context context;
    /**
     * This is the list the caller passed in, held by reference, so addItem also grows the caller's
     * list until modifyItem swaps in another.
     */
    private List<Order> items;

    public ShippingAdapter(Context context, List<Order> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends to the held list and asks the view to redraw.
     */
    public void addItem(Order item) {
        this.items.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the held list reference outright instead of copying into it, then redraws.
     */
    public void modifyItem(List<Order> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list holding only orders whose publish id and trans id both differ from the
     * given item's publish id, then installs it through modifyItem. For example, removing an item
     * with publish id P drops an order with publish id P and also one whose trans id is P. An
     * empty list yields an empty list.
     */
    public void removeItem(Order item) {
        List<Order> newItems = new ArrayList<Order>();
        if (!this.items.isEmpty()) {
            for (Order order : this.items) {
                if (!order.getPublishId().equals(item.getPublishId())
                        && !order.getTransId().equals(item.getPublishId())) {
                    newItems.add(order);
                }
            }
        }
        this.modifyItem(newItems);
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
        // Positions double as ids, so an id changes whenever items before it are added or removed.
        return position;
    }

    /**
     * Inflates and caches a new row only when no recycled view is given; otherwise it reuses the
     * holder from the tag. Because rows are recycled, every widget whose look depends on the order
     * is set again on each call, including colours, visibility and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            // Inflated with no parent, so the inflater does not apply the layout params of the XML
            // root.
            view = LayoutInflater.from(context).inflate(R.layout.activity_shop_list_item, null);
            holder = new ViewHolder();
            //运单列表
            holder.resList = (LinearLayout) view.findViewById(R.id.res_list);
            holder.resListLx = (LinearLayout) view.findViewById(R.id.res_list_lx);
            holder.resListQd = (LinearLayout) view.findViewById(R.id.res_list_qd);

            holder.res_vc_line = (LinearLayout) view.findViewById(R.id.res_vc_line);
            holder.res_vc_layout = (LinearLayout) view.findViewById(R.id.res_vc_layout);

            //运单信息
            //货物类型
            holder.order_product = (TextView) view.findViewById(R.id.order_product);
            holder.order_status = (TextView) view.findViewById(R.id.order_status);
            holder.order_price = (TextView) view.findViewById(R.id.order_price);
            holder.order_weight = (TextView) view.findViewById(R.id.order_weight);
            holder.order_qty = (TextView) view.findViewById(R.id.order_qty);
            holder.order_amount = (TextView) view.findViewById(R.id.order_amount);
            //提货日期
            holder.pickup_date = (TextView) view.findViewById(R.id.pickup_date);
            holder.detachableDis = (TextView) view.findViewById(R.id.detachableDis);
            //合并运输单数
            holder.appointCompanyId = (TextView) view.findViewById(R.id.appointCompanyId);
            holder.res_list_lx_button = (TextView) view.findViewById(R.id.res_list_lx_button);
            holder.res_list_qd_button = (TextView) view.findViewById(R.id.res_list_qd_button);

            holder.ding_img = (ImageView) view.findViewById(R.id.ding_img);
            holder.orderRouteEnd = (TextView) view.findViewById(R.id.order_route_end);
            holder.orderRoute = (TextView) view.findViewById(R.id.order_route);

            holder.order_route_rll = (RelativeLayout) view.findViewById(R.id.order_route_rll);
            // The holder rides on the view so the else branch can fetch it when this view comes
            // back as convertView.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 起始地
        String startPlate = items.get(position).getStartPlate();
        // 目的地
        String endPlate = items.get(position).getEndPlate();
        // A null start or end place shows as "--".
        if (startPlate == null) {
            startPlate = "--";
        }
        if (endPlate == null) {
            endPlate = "--";
        }
        // 运输线路
        holder.orderRoute.setText(startPlate);
        // The end label carries the trans id in brackets, e.g. end place X and trans id 42 give
        // "X(42)".
        holder.orderRouteEnd.setText(endPlate + "(" + items.get(position).getTransId().toString() + ")");
        // 货物类型，附带最多5个字的产品描述
        if (items.get(position).getGoodTypeDesc() != null && !items.get(position).getGoodTypeDesc().equals("")) {
            String goodType = "";
            goodType = items.get(position).getGoodTypeDesc();
            if (items.get(position).getProdDesc() != null && !items.get(position).getProdDesc().equals("")) {
                String prodDesc = "";
                prodDesc = items.get(position).getProdDesc();
                String shortProdDesc = "";
                // Only the first five characters of the product description are kept: goods type
                // "A" with description "abcdefg" gives "A(abcde)". A description of five
                // characters or fewer is used whole, and a null or empty one adds no brackets.
                if (prodDesc.length() > 5) {
                    shortProdDesc = prodDesc.substring(0, 5);
                    goodType += "(" + shortProdDesc + ")";
                } else {
                    shortProdDesc = prodDesc;
                    goodType += "(" + shortProdDesc + ")";
                }
            }
            holder.order_product.setText(goodType);
        } else {
            holder.order_product.setText("未指定");
        }

        // docuPriSec 为 1 时显示调度入口
        if ("1".equals(items.get(position).getDocuPriSec())) {
            // The divider line is shown and hidden together with the dispatch entry.
            holder.resListLx.setVisibility(View.VISIBLE);
            holder.res_vc_line.setVisibility(View.VISIBLE);
        } else {
            holder.resListLx.setVisibility(View.GONE);
            holder.res_vc_line.setVisibility(View.GONE);
        }

        //				合并运单的数量显示
        //				小于等于1 则不显示，大于1 则显示
        String combinedNumber = "";
        // A count of 3 becomes "(3张)". A count of 1 or less sets a blank label, which also clears
        // text left over from a recycled row.
        if (items.get(position).getCombinedNumber() > 1) {
            combinedNumber = "(" + items.get(position).getCombinedNumber() + "张)";
        }
        holder.appointCompanyId.setText(combinedNumber);

        // 运单是否公布单价，1为不公布
        holder.order_price.setTextColor(Color.rgb(0, 0, 0));
        holder.order_price.getPaint().setFakeBoldText(false);
        // The price string "1" marks an unpublished price, and so does null; any other value is
        // shown in red bold with the per-ton suffix.
        if ("1".equals(items.get(position).getPrice())) {
            holder.order_price.setText("未公布单价");
        } else {
            if (items.get(position).getPrice() != null) {
                holder.order_price.setText("单价:" + items.get(position).getPrice().toString() + "元/吨");
                holder.order_price.setTextColor(Color.rgb(255, 0, 0));
                holder.order_price.getPaint().setFakeBoldText(true);
            } else {
                holder.order_price.setText("未公布单价");
            }
        }
        // 货物重量
        if (items.get(position).getInitWeight() != null) {
            holder.order_weight.setText("货物重量:" + items.get(position).getInitWeight().toString() + "吨");
            holder.order_weight.setTextColor(Color.rgb(0, 0, 0));
        } else {
            holder.order_weight.setText("货物重量:0吨");
            holder.order_weight.setTextColor(Color.rgb(0, 0, 0));
        }

        //      已调度
        double dispatchedW = 0.0;
        // A null dispatch weight counts as 0.0.
        if (items.get(position).getDispatchWeight() != null) {
            dispatchedW = items.get(position).getDispatchWeight();
        } else {
            dispatchedW = 0.00;
        }

        // A null weight or initial weight counts as 0, as 货物重量 above shows a null one as 0吨.
        double weight = items.get(position).getWeight() == null ? 0.0 : items.get(position).getWeight();
        double initWeight = items.get(position).getInitWeight() == null ? 0.0 : items.get(position).getInitWeight();//初始重量

        //已调度
        if (weight == initWeight) {
            holder.order_qty.setText("已调度:" + dispatchedW + "吨");
        } else if (items.get(position).getWeight() != null && weight < initWeight) {
            holder.order_qty.setText("已调度:" + dispatchedW + "吨");
        } else {
            holder.order_qty.setText("已调度:0吨");
        }

        // 运单是否公布金额，1为不公布
        if ("1".equals(items.get(position).getAmount())) {
            holder.order_amount.setText("未公布金额");
        } else {
            if (items.get(position).getAmount() != null) {
                holder.order_amount.setText("货物金额:" + items.get(position).getAmount().toString() + "元");
            } else {
                holder.order_amount.setText("未公布金额");
            }
        }
        // 运单状态 00 / 10 / 20 / 30 / 60 时显示状态描述
        holder.detachableDis.setText("");
        if (items.get(position).getStatus() != null) {
            if ("00".equals(items.get(position).getStatus())) {
                holder.detachableDis.setText("状态:" + items.get(position).getStatus_desc().toString());
            } else if ("10".equals(items.get(position).getStatus())) {
                holder.detachableDis.setText("状态:" + items.get(position).getStatus_desc().toString());
            } else if ("20".equals(items.get(position).getStatus())) {
                holder.detachableDis.setText("状态:" + items.get(position).getStatus_desc().toString());
            } else if ("30".equals(items.get(position).getStatus())) {
                holder.detachableDis.setText("状态:" + items.get(position).getStatus_desc().toString());
            } else if ("60".equals(items.get(position).getStatus())) {
                holder.detachableDis.setText("状态:" + items.get(position).getStatus_desc().toString());
            }
        }

        // 点击查看运单详情
        holder.resList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Order order = items.get(position);
                ShippingOrdersActivity activity = (ShippingOrdersActivity) context;
                // The activity receives a blank intent together with the order and decides how to
                // show the detail.
                activity.showResourceOrdDetail(intent, order);
            }
        });

        // 点击进行调度
        holder.resListLx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Order order = items.get(position);
                ShippingOrdersActivity activity = (ShippingOrdersActivity) context;
                double dispatchWeight = 0.0;
                if(items.get(position).getDispatchWeight() != null){
                    dispatchWeight = items.get(position).getDispatchWeight();
                }

                //初始重量
                double initWeight = items.get(position).getInitWeight() == null ? 0.0 : items.get(position).getInitWeight();
                //		     先判断是否还有可调度的重量
                if(initWeight == dispatchWeight){
                    activity.showResult("没有可调度的重量!");

                }else{
//			     运单状态
                    if ("60".equals(items.get(position).getStatus())) {
                        activity.showResult("该运输订单经被终止，不能调度!");
                    }else{
                        activity.showShippingDispatch(intent, order);
                    }
                }
            }
        });

        return view;
    }

}
