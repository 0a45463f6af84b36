/*
 * Shows vehicles as list rows and lets each row switch a vehicle between enabled and disabled.
 * getView builds each row from the shared items list, reusing widget lookups kept in a ViewHolder
 * tag. modifyItem and updateItem swap that list and trigger a redraw. Tapping the status area
 * posts the opposite status through HttpClientApi; on success it writes the new status into the
 * same ModelCar and redraws, so getView re-derives the button colors from it. Phone and
 * fleet-number taps go to the hosting CardriverActivity, which the context must be.
 */
package com.dorbelia.tma.goodscz.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.goodscz.CardriverActivity;
import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.goodscz.httpapi.HttpClientApi;
import com.dorbelia.tma.goodscz.httpapi.HttpProcessor;
import com.dorbelia.tma.util.DewellRequestParams;
import com.dorbelia.tma.view.ModelCar;
import com.dorbelia.tma.view.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardriverAdapter extends BaseAdapter {
    private Context context;
    private List<ModelCar> items;
    /**
     * Used only by the enable/disable request sent from a row tap.
     */
    HttpClientApi httpClientApi;
    /**
     * Compared with ModelCar.getStatus() in getView and sent as the new status, so each tap sends
     * the other of the two codes.
     */
    final String start_car = "20";
    final String stop_car = "00";
    /*
        车辆启用状态20，车辆停用状态00
     */
    public CardriverAdapter(Context context, List items, HttpClientApi httpClientApi) {
        this.context = context;
        // Stored by reference. The raw List must hold ModelCar entries: the assignment is
        // unchecked, and a wrong element fails only when a row reads it.
        this.items = items;
        this.httpClientApi = httpClientApi;
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the list call getView again for
     * the visible rows.
     */
    public void modifyItem(List<ModelCar> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItem(ModelCar item){
        // Builds a new list in the same order, replacing each entry whose VEHICLE_ID equals item's
        // with item; e.g. ids [A,B,C] and a new B give [A, new B, C]. With no match the contents
        // stay the same, and an empty list stays empty. Every stored entry needs a non-null
        // VEHICLE_ID, since equals is called on it.
        List<ModelCar> cars = new ArrayList<>();
        if (!items.isEmpty()){
            for (ModelCar info:items) {
                if (info.getVEHICLE_ID().equals(item.getVEHICLE_ID())){
                    cars.add(item);
                }else{
                    cars.add(info);
                }
            }
        }
        modifyItem(cars);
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
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint({"ViewHolder", "InflateParams", "ResourceAsColor"})
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A view is inflated only when there is none to recycle; its widgets are looked up once
        // and kept in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_carselect_list, null);
            holder = new ViewHolder();
            holder.order_product = (TextView)view.findViewById(R.id.order_product);
            holder.order_weight = (TextView)view.findViewById(R.id.order_weight);
            holder.order_qty = (TextView)view.findViewById(R.id.order_qty);
            holder.order_price = (TextView)view.findViewById(R.id.order_price);
            // Some fields are bound to ids of other names: orderRoute to order_amount,
            // order_amount to order_yong, order_yong to order_status. The click check below
            // depends on order_amount carrying the id order_yong.
            holder.orderRoute = (TextView)view.findViewById(R.id.order_amount);
            holder.order_amount = (TextView)view.findViewById(R.id.order_yong);
            holder.order_yong = (TextView)view.findViewById(R.id.order_status);
            holder.vehicleNumber = (TextView)view.findViewById(R.id.vehicle_number);

            holder.resImg = (ImageView)view.findViewById(R.id.res_list_lx_img);
            holder.linearState = (LinearLayout)view.findViewById(R.id.linear_state);
            holder.btn_save = (TextView)view.findViewById(R.id.btn_save);
            holder.btns_stop = (TextView)view.findViewById(R.id.btns_stop);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.order_product.setText("车牌号:"+items.get(position).getVEHICLE_NUM());
        holder.order_weight.setText(""+items.get(position).getTONNAGE());
        holder.order_qty.setText(""+items.get(position).getVEHICLE_TYPE());
        if (items.get(position).getCONTACT_NAME()!=null&&!items.get(position).getCONTACT_NAME().equals("")){
            holder.order_price.setText(""+items.get(position).getCONTACT_NAME());
         }else{
            holder.order_price.setText("");
        }
        if (items.get(position).getV_mobile()!=null&&! items.get(position).getV_mobile().equals("")){
            holder.order_amount.setText(""+items.get(position).getV_mobile());
            holder.resImg.setVisibility(View.VISIBLE);
        }else{
            holder.order_amount.setText("");
            holder.resImg.setVisibility(View.GONE);
        }
        holder.orderRoute.setText(""+items.get(position).getSTATUS_DESC());
        //判断承运车状态
        holder.order_yong.setText("");
        holder.order_yong.setBackground(null);
       if (items.get(position).getCount()!=null&&! items.get(position).getCount().equals("")){
           //显示的是承运车状态
           if("空闲".equals(items.get(position).getCount())){
               // 空闲 gets the green background and 装载 the red one; both show the value itself as
               // text.
               holder.order_yong.setBackground(context.getResources().getDrawable(R.drawable.btn_status_green_bg));
               holder.order_yong.setText(""+items.get(position).getCount());
           }else if ("装载".equals(items.get(position).getCount())){
               holder.order_yong.setBackground(context.getResources().getDrawable(R.drawable.btn_status_red_bg));
               holder.order_yong.setText(""+items.get(position).getCount());
           }
      }
        if (items.get(position).getVEHICLE_NO()!=null&& !items.get(position).getVEHICLE_NO().equals("")){
            holder.vehicleNumber.setText("车队编号:"+items.get(position).getVEHICLE_NO());
        }else{
            holder.vehicleNumber.setText("车队编号:未设置");
        }
        //判断启用停用状态
        if (items.get(position).getStatus()!=null&&!items.get(position).getStatus().equals("")){
            //显示启用停用状态
            if (items.get(position).getStatus().equals(start_car)){
                // Status 20 darkens btn_save and grays btns_stop. Any other non-empty status, not
                // only 00, does the reverse, and a null or empty status grays both.
                holder.btn_save.setTextColor(context.getResources().getColor(R.color.black));
                holder.btns_stop.setTextColor(context.getResources().getColor(R.color.flag_gray));
            }else{
                holder.btns_stop.setTextColor(context.getResources().getColor(R.color.black));
                holder.btn_save.setTextColor(context.getResources().getColor(R.color.flag_gray));
            }
        }else{
            holder.btn_save.setTextColor(context.getResources().getColor(R.color.flag_gray));
            holder.btns_stop.setTextColor(context.getResources().getColor(R.color.flag_gray));
        }

        // A new listener is set on every bind so that it captures this call's position, replacing
        // the one from the row's previous use.
        holder.order_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Matches because order_amount was looked up by R.id.order_yong; the activity
                    // receives the row's ModelCar.
                    case R.id.order_yong:
                        ((CardriverActivity)context).callTheDriverPhone(items.get(position));
                        break;
                }
            }
        });
        // The listener captures position and holder; the callback sets the status on the vehicle
        // tapped and redraws the list, so a row recycled before the request answers is restyled.
        holder.linearState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than "20" or "00", null included, sends no request.
                final ModelCar car = items.get(position);
                if (start_car.equals(car.getStatus())){//车辆启用状态20，车辆停用状态00
                        Map<String, Object> map=new HashMap<String, Object>();
                        //将一些参数设置给map
                        map.put("status",stop_car);//状态
                        map.put("platform_id",items.get(position).getPLATFORM_ID());
                        map.put("vehicleId",items.get(position).getVEHICLE_ID());
                        // The request body is a single postdata field holding a JSON object with
                        // the keys status, platform_id and vehicleId.
                        DewellRequestParams params = new DewellRequestParams();
                        //将json对象序列化成json字符串数据放到params中
                        params.put("postdata",JSON.toJSONString(map));
                        // Only onSuccess is handled here, so the row changes only after the
                        // request succeeds.
                        httpClientApi.updatecarstatus(params, new HttpProcessor() {
                            @Override
                            public void onSuccess(Result result) {
                                //将接收到查询回来的JSON字符串数据转换
                                List<ModelCar> list = JSON.parseArray(result.getData(),ModelCar.class);
                                // The returned list is the company's vehicles; the tapped one is found by id.
                                for (ModelCar returned : list) {
                                    if (car.getVEHICLE_ID().equals(returned.getVEHICLE_ID())){
                                        // The matched entry is only printed to standard output;
                                        // nothing on the row is taken from the response.
                                        System.out.println("状态:"+returned.getSTATUS_DESC());
                                    }
                                }
                                // getView sets only the colors of btn_save and btns_stop, never
                                // their text, so the 停用 label set here stays on this view.
                                holder.btns_stop.setText("停用");
                                holder.btns_stop.setTextColor(context.getResources().getColor(R.color.black));
                                holder.btn_save.setTextColor(context.getResources().getColor(R.color.flag_gray));
                                // Changes the ModelCar held in items, so the next getView for it
                                // sees 00 and the next tap sends 20.
                                car.setStatus(stop_car);
                                notifyDataSetChanged();

                            }
                        });

                }else if (stop_car.equals(car.getStatus())){
                    Map<String, Object> map=new HashMap<String, Object>();
                    //将一些参数设置给map
                    map.put("status",start_car);//状态
                    map.put("platform_id",items.get(position).getPLATFORM_ID());
                    map.put("vehicleId",items.get(position).getVEHICLE_ID());
                    DewellRequestParams params = new DewellRequestParams();
                    //将json对象序列化成json字符串数据放到params中
                    params.put("postdata",JSON.toJSONString(map));
                    httpClientApi.updatecarstatus(params, new HttpProcessor() {
                        @Override
                        public void onSuccess(Result result) {
                            //将接收到查询回来的JSON字符串数据转换
                            JSON.parseArray(result.getData(),ModelCar.class);
                            // Mirrors the other branch: the status becomes 20, so the redraw
                            // darkens btn_save and the next tap sends 00.
                            holder.btn_save.setText("启用");
                            holder.btn_save.setTextColor(context.getResources().getColor(R.color.black));
                            holder.btns_stop.setTextColor(context.getResources().getColor(R.color.flag_gray));
                            car.setStatus(start_car);
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        // The cast requires the hosting context to be a CardriverActivity.
        holder.vehicleNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CardriverActivity)context).setVehicleNumber(items.get(position));
            }
        });
        return view;
    }
    /**
     * Nested, so inside this adapter it shadows the package-level ViewHolder; here btn_save and
     * btns_stop are TextView rather than Button.
     */
    class ViewHolder {
        TextView orderRoute;
        TextView order_product;
        TextView order_price;
        TextView order_weight;
        TextView order_qty;
        TextView order_amount;
        TextView vehicleNumber;
        TextView order_yong;
        TextView btn_save;
        TextView btns_stop;
        ImageView resImg;
        LinearLayout linearState;
    }

}
