/*
 * Row holder with Button fields; both adapters here shadow it with their own nested ViewHolder.
 */
package com.dorbelia.tma.goodscz.adapter;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {
    TextView order_product;
    TextView order_weight;
    TextView order_qty;
    TextView order_amount;
    TextView order_price;
    Button btn_save;
    Button btns_stop;

}
