/*
 * Binds ResourceOrd orders to rows of activity_resource_list_item. It formats the route, goods
 * type, price, weight, quantity, total, loading time and badges, and sends each row's taps back to
 * ResourceListActivity. The adapter keeps the list reference it is given: addItem appends to that
 * list, while modifyItem and removeItem swap in another one, and each then calls
 * notifyDataSetChanged. getView recycles rows through a ViewHolder, so most views are written on
 * every branch, whether or not a value exists. The taps cast the context to ResourceListActivity,
 * so the adapter must be built with that activity.
 */
package com.dorbelia.tma.autoload;

import android.annotation.SuppressLint;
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
import com.dorbelia.tma.goodscz.ResourceListActivity;
import com.dorbelia.tma.util.DateTimeUtil;
import com.dorbelia.tma.view.ResourceOrd;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {

    /**
     * Held by reference: addItem changes the caller's list, and getView and the click handlers
     * read whichever list is current.
     */
    private List<ResourceOrd> items;
    private Context context;
    private String startOrderRoute = "";
    private String startOrderRouteEnd = "";
    private String endOrderRoute = "";
    private String endOrderRouteEnd = "";


    public ResourceAdapter(Context context, List<ResourceOrd> items) {
        this.context = context;
        this.items = items;
    }

    public void addItem(ResourceOrd ord) {
        items.add(ord);
        this.notifyDataSetChanged();
    }

    public void modifyItem(List<ResourceOrd> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Keeps only orders whose publishId and priPublishId both differ from ord's publishId. So any
     * order whose priPublishId matches is removed along with ord. Every item needs a non-null
     * publishId and priPublishId, because equals is called on them. The filtered copy replaces the
     * list, and the caller's old list stays as it was.
     */
    public void removeItem(ResourceOrd ord) {
        List<ResourceOrd> iList = new ArrayList<ResourceOrd>();
        if (!items.isEmpty()) {
            for (ResourceOrd i : items) {
                if (!i.getPublishId().equals(ord.getPublishId())) {
                    if (!i.getPriPublishId().equals(ord.getPublishId())) {
                        iList.add(i);
                    }
                }
            }
        }
        modifyItem(iList);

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
        // Positions double as ids, so an order's id shifts when earlier rows are removed.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated only when the ListView offers no recycled view; otherwise the holder
        // stored as its tag supplies the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_resource_list_item, null);
            holder = new ViewHolder();
            holder.resList = (LinearLayout) convertView.findViewById(R.id.res_list);
            holder.resListLx = (LinearLayout) convertView.findViewById(R.id.res_list_lx);
            holder.resListQd = (LinearLayout) convertView.findViewById(R.id.res_list_qd);
            holder.res_vc_line = (LinearLayout) convertView.findViewById(R.id.res_vc_line);
            holder.res_vc_layout = (LinearLayout) convertView.findViewById(R.id.res_vc_layout);
            holder.order_product = (TextView) convertView.findViewById(R.id.order_product);
            holder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            holder.order_weight = (TextView) convertView.findViewById(R.id.order_weight);
            holder.order_qty = (TextView) convertView.findViewById(R.id.order_qty);
            holder.order_amount = (TextView) convertView.findViewById(R.id.order_amount);
            holder.pickup_date = (TextView) convertView.findViewById(R.id.pickup_date);
            holder.detachableDis = (TextView) convertView.findViewById(R.id.detachableDis);
            holder.appointCompanyId = (TextView) convertView.findViewById(R.id.appointCompanyId);
            holder.res_list_lx_button = (TextView) convertView.findViewById(R.id.res_list_lx_button);
            holder.res_list_qd_button = (TextView) convertView.findViewById(R.id.res_list_qd_button);
            holder.ding_img = (ImageView) convertView.findViewById(R.id.ding_img);
            holder.orderRouteEnd = (TextView) convertView.findViewById(R.id.order_route_end);
            holder.orderRoute = (TextView) convertView.findViewById(R.id.order_route);
            holder.order_route_rll = (RelativeLayout) convertView.findViewById(R.id.order_route_rll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String startPlate = items.get(position).getStartPlate();
        String endPlate = items.get(position).getEndPlate();

        //显示orderRoute

        if (startPlate == null) {
            startPlate = "--";
        }
        if (endPlate == null) {
            endPlate = "--";
        }

        holder.orderRoute.setText(startPlate);
        // The publishId is appended in brackets after the destination, so endPlate B with
        // publishId 123 shows B(123). publishId must be non-null.
        holder.orderRouteEnd.setText(endPlate + "(" + items.get(position).getPublishId().toString() + ")");


        //显示品种信息
        if (items.get(position).getGoodTypeDesc() == null || items.get(position).getGoodTypeDesc().equals("")) {
            holder.order_product.setText("未指定");
        } else {
            String goodType = items.get(position).getGoodTypeDesc();
            if (items.get(position).getProdDesc() != null && !items.get(position).getProdDesc().equals("")) {
                String prodDesc = items.get(position).getProdDesc();
                // Only the first five characters of prodDesc are kept: goodTypeDesc Steel with
                // prodDesc RebarCoil shows Steel(Rebar).
                if (prodDesc.length() > 5) {
                    prodDesc = prodDesc.substring(0, 5);
                }
                goodType += "(" + prodDesc + ")";
            }

            holder.order_product.setText(goodType);
        }

        //显示指导单价
        holder.order_price.setTextColor(Color.rgb(0, 0, 0));
        holder.order_price.getPaint().setFakeBoldText(false);
        // qbType 1 hides both the unit price and the total, whatever values are present. Further
        // down it also turns the action button into 报价.
        if ("1".equals(items.get(position).getQbType())) {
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

        if (items.get(position).getWeight() != null) {
            // detachable 1 labels the weight as a total in red; any other value shows it in black.
            if ("1".equals(items.get(position).getDetachable())) {
                holder.order_weight.setText("总重量:" + items.get(position).getWeight().toString() + "吨");
                holder.order_weight.setTextColor(Color.rgb(255, 0, 0));
            } else {
                holder.order_weight.setText("重量:" + items.get(position).getWeight().toString() + "吨");
                holder.order_weight.setTextColor(Color.rgb(0, 0, 0));
            }
        } else {
            holder.order_weight.setText("");
            holder.order_weight.setTextColor(Color.rgb(0, 0, 0));
        }

        if (items.get(position).getQty() != null) {
            holder.order_qty.setText("数量:" + items.get(position).getQty().toString() + "件");
        } else {
            holder.order_qty.setText("");
        }

        if ("1".equals(items.get(position).getQbType())) {
            holder.order_amount.setText("未公布总价");
        } else {
            if (items.get(position).getAmount() != null) {
                holder.order_amount.setText("总价:" + items.get(position).getAmount().toString() + "元");
            } else {
                holder.order_amount.setText("未公布总价");
            }
        }

        if (items.get(position).getPickupDate() != null) {
            String pickupdata = DateTimeUtil.formatMinute(items.get(position).getPickupDate());
            holder.pickup_date.setText("装车时间:" + pickupdata);
        } else {
            holder.pickup_date.setText("");
        }

        // The ding icon shows for any non-null appointTeamType other than 1. Resource 0 clears the
        // image on recycled rows.
        if (items.get(position).getAppointTeamType() != null) {
            if (!"1".equals(items.get(position).getAppointTeamType())) {
                holder.ding_img.setImageResource(R.drawable.ding);
            } else {
                holder.ding_img.setImageResource(0);
            }
        } else {
            holder.ding_img.setImageResource(0);
        }

        // Badges accumulate. qbType 1 with ifQuote 1 and combinedNumber 3 gives (已报价)(3张); a
        // combinedNumber of 1 adds nothing.
        String combined = "";
        if ("1".equals(items.get(position).getQbType())) {
            if ("1".equals(items.get(position).getIfQuote())) {
                combined += "(已报价)";
            }
        }

        if (items.get(position).getCombinedNumber() > 1) {
            combined += "(" + items.get(position).getCombinedNumber() + "张)";
        }

        holder.appointCompanyId.setText(combined);

        // Cleared first, since it is filled only for docuPriSec 1 with a non-null detachableDis.
        holder.detachableDis.setText("");
        // docuPriSec 1 shows the action row and its divider; any other value hides both.
        if ("1".equals(items.get(position).getDocuPriSec())) {
            holder.res_vc_line.setVisibility(View.VISIBLE);
            holder.res_vc_layout.setVisibility(View.VISIBLE);
            if ("1".equals(items.get(position).getQbType())) {
                holder.res_list_qd_button.setText("报价");
            } else if ("1".equals(items.get(position).getDetachable())) {
                holder.res_list_qd_button.setText("抢一单");
                holder.res_list_qd_button.setTextColor(Color.rgb(255, 255, 255));
            } else {
                holder.res_list_qd_button.setText("抢单");
                holder.res_list_qd_button.setTextColor(Color.rgb(255, 255, 255));
            }
            if (items.get(position).getBillSender() != null) {
                // The sender's name replaces the default 联系 label when one is present.
                holder.res_list_lx_button.setText(items.get(position).getBillSender().toString());
            } else {
                holder.res_list_lx_button.setText("联系");
            }
            if (items.get(position).getDetachableDis() != null) {
                holder.detachableDis.setText(items.get(position).getDetachableDis().toString());
            }
        } else {
            holder.res_vc_line.setVisibility(View.GONE);
            holder.res_vc_layout.setVisibility(View.GONE);
        }

        // position is captured as final and looked up again at tap time, so each handler takes the
        // order from the list that is current at that moment.
        holder.resList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ResourceOrd ord = items.get(position);

                ((ResourceListActivity) context).showResourceOrdDetail(intent, ord);

            }
        });

        holder.resListQd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ResourceOrd ord = items.get(position);

                ((ResourceListActivity) context).showResourceOrdDetail(intent, ord);
            }
        });

        holder.resListLx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order's billSenderMobile goes to the activity's callPhone without any check
                // here.
                String tel = items.get(position).getBillSenderMobile();


                ((ResourceListActivity) context).callPhone(tel);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's looked-up views so findViewById runs once per inflated row; it is kept as the
     * row's tag.
     */
    class ViewHolder {
        TextView orderRoute;//发货地
        TextView orderRouteEnd;//收货地
        TextView order_product; // 品种
        TextView order_price; // 单价
        TextView order_weight; // 重量
        TextView order_qty;//数量
        TextView order_amount; // 价格
        TextView pickup_date; // 提货日期
        TextView res_list_lx_button; //联系
        TextView res_list_qd_button; //抢单
        TextView detachableDis;//剩余量
        TextView appointCompanyId;//定向标识、报价

        LinearLayout resList;
        LinearLayout resListLx;
        LinearLayout resListQd;

        //车辆认证信息
        LinearLayout res_vc_line;
        LinearLayout res_vc_layout;

        //定标识
        ImageView ding_img;

        RelativeLayout order_route_rll;
    }
}
