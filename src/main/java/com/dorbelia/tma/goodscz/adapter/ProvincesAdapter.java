/*
 * Fills a place picker with one row per entry, each showing a name and an id; the constructor
 * decides once whether the entries are cities or provinces.
 */
package com.dorbelia.tma.goodscz.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbelia.tma.goodscz.R;
import com.dorbelia.tma.view.City;
import com.dorbelia.tma.view.province;

import java.util.List;

/**
 * Adapter for choosing a place: with exactly one province it lists that province's cities as
 * City, otherwise it lists the provinces themselves.
 */
public class ProvincesAdapter extends BaseAdapter{
	Activity context;
	List list;
	/**
	 * Set to 1 when the list holds City entries and left 0 for provinces; getView casts each entry
	 * by it.
	 */
	int cityMode;
	public ProvincesAdapter(Activity context, List<province> list) {
		this.context=context;
		if (list.size()==1) {
			this.list=list.get(0).getCity();
			cityMode=1;
		}else{
			this.list=list;
		}
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is not reused.
		View view =context.getLayoutInflater().inflate(R.layout.activity_provinces, null);
		TextView textView=(TextView)view.findViewById(R.id.name);
		TextView textView2=(TextView)view.findViewById(R.id.id);
		if (cityMode==1) {
			City dc=(City)list.get(position);
			textView.setText(dc.getName());
			textView2.setText(dc.getId());
		}else{
			province pr=(province)list.get(position);
			textView.setText(pr.getName());
			textView2.setText(pr.getId());
		}
		return view;
	}

}
