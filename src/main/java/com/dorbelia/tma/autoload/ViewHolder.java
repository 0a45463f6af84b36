/*
 * Groups one row's five text views and two buttons, visible only within this package.
 */
package com.dorbelia.tma.autoload;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder {

	TextView order_product;
	TextView order_price;
	TextView order_weight;
	TextView order_qty;
	TextView order_amount;
	Button btn_save;
	Button btns_stop;


}
