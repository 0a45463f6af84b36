/*
 * Binds a list of driver rows to the company_to_driver_list_item layout, where each row is a
 * HashMap keyed by name, phone, status, assertStatus and ifRed, and reuses row views through
 * ViewHolder tags. getView inflates or reuses a row, fills the labelled name and phone, turns the
 * status codes into text, colours name and phone, and sets a click handler on the row. The click
 * handler casts the context to DriverMesAcrivity, so the adapter must be built with that activity.
 * On click it either shows why the driver can't be opened or passes the row's map to
 * showDriverData.
 */
package com.dorbelia.tma.autoload;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.DriverMesAcrivity;
import com.dorbelia.tma.goodscz.R;

import java.util.HashMap;
import java.util.List;

/**
 * 货主司机适配器
 */
public class CompanyToDriverAdapter extends BaseAdapter {
	private List<HashMap> item;
	private Context myContext;

	public CompanyToDriverAdapter(List<HashMap> item, Context myContext) {
		super();
		this.item = item;
		this.myContext = myContext;
	}

	public int getCount() {
		return item.size();
	}

	public Object getItem(int i) {
		return item.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(myContext).inflate(
					R.layout.company_to_driver_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.company_driver_status = (TextView) view
					.findViewById(R.id.company_driver_status);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.company_to_driver = (LinearLayout) view
					.findViewById(R.id.company_to_driver);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null or empty name still writes the bare label, so a recycled row never keeps the
		// previous driver's name; phone below follows the same rule.
		if (item.get(i).get("name") != null
				&& !item.get(i).get("name").equals("")) {
			holder.name.setText("姓名:" + item.get(i).get("name").toString());
		} else {
			holder.name.setText("姓名:" + "");
		}
		if (item.get(i).get("phone") != null
				&& !item.get(i).get("phone").equals("")) {
			holder.phone.setText("手机号码:"
					+ item.get(i).get("phone").toString());
		} else {
			holder.phone.setText("手机号码:" + "");
		}
		// A status other than "00", "10" or "20" leaves the text cleared, so a recycled row does
		// not keep the previous row's status.
		holder.company_driver_status.setText("");
		if (item.get(i).get("status") != null
				&& !item.get(i).get("status").equals("")) {
			// Status 00 shows 停用 (disabled), 10 shows 新增 (new) and 20 shows 启用 (enabled).
			if (item.get(i).get("status").equals("00")) {
				holder.company_driver_status.setText("停用");
			} else if (item.get(i).get("status").equals("10")) {
				holder.company_driver_status.setText("新增");
			} else if (item.get(i).get("status").equals("20")) {
				holder.company_driver_status.setText("启用");
			}
		}
		holder.status.setText("");
		// assertStatus 10 shows 未认证 (not certified) and 20 shows 已认证 (certified); any other value
		// keeps the text cleared just above.
		if (item.get(i).get("assertStatus") != null
				&& !item.get(i).get("assertStatus").equals("")) {
			if (item.get(i).get("assertStatus").equals("10")) {
				holder.status.setText("未认证");
			} else if (item.get(i).get("assertStatus").equals("20")) {
				holder.status.setText("已认证");
			}
		}
		// Without an ifRed value the colour is black, as for any value other than "1".
		if(item.get(i).get("ifRed")!=null
				&&!item.get(i).get("ifRed").equals("")){
			if("1".equals(item.get(i).get("ifRed").toString())){
				holder.name.setTextColor(myContext.getResources().getColor(R.color.flag_red));
				holder.phone.setTextColor(myContext.getResources().getColor(R.color.flag_red));
			}else{
				holder.name.setTextColor(myContext.getResources().getColor(R.color.black));
				holder.phone.setTextColor(myContext.getResources().getColor(R.color.black));
			}
		}else{
			holder.name.setTextColor(myContext.getResources().getColor(R.color.black));
			holder.phone.setTextColor(myContext.getResources().getColor(R.color.black));
		}
		holder.company_to_driver.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {
				DriverMesAcrivity driverMesAcrivity = (DriverMesAcrivity) myContext;
				// The certification check runs only when assertStatus is present, so a null or
				// empty value skips it and falls through to the status check.
				if (item.get(i).get("assertStatus") != null
						&& !item.get(i).get("assertStatus").equals("")) {
					if (!item.get(i).get("assertStatus").equals("20")) {
						driverMesAcrivity.showResult("该司机还未审核通过!");
						return;
					}
				}

				// A null status passes this check, but an empty one fails it. For example,
				// assertStatus 20 with status 00 shows the not-enabled message, while assertStatus
				// 20 with status 20 opens the driver.
				if (item.get(i).get("status") != null
						&& !item.get(i).get("status").equals("20")) {
					driverMesAcrivity.showResult("该司机还位启用!");
					return;
				}
				// The row's own HashMap is handed on together with a fresh Intent.
				driverMesAcrivity.showDriverData(new Intent(), item.get(i));
			}
		});
		return view;
	}

	/**
	 * Caches the row's views in the view tag so a reused row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView name;
		TextView phone;
		TextView company_driver_status;
		TextView status;
		LinearLayout company_to_driver;
	}
}
