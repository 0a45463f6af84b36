/*
 * Shows a list of Catalog entries passed in as the serializable "list" extra.
 * showResourceOrdDetail returns the chosen entry's name and id to the caller under result code 21
 * and closes the screen.
 */
package com.dorbelia.tma.goodscz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dorbelia.tma.autoload.CatalogAdapter;
import com.dorbelia.tma.view.Catalog;

import java.util.List;

public class CatalogActivity extends BaseActivity {
	
	private CatalogAdapter catalogAdapter;
	
	private ListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		
		list_view = (ListView)findViewById(R.id.list_view);
		Intent intent = getIntent();
		// The cast is unchecked, and the extra is expected to hold a List of Catalog. A missing
		// extra gives null, which is passed straight to the adapter.
		List<Catalog> cataloglist = (List<Catalog>)intent.getSerializableExtra("list");
		catalogAdapter = new CatalogAdapter(cataloglist,CatalogActivity.this);
		list_view.setAdapter(catalogAdapter);
	}
	
	/***
	 * 将选中项的名称和编号返回给调用方
	 * */
    public void showResourceOrdDetail(Intent intent,Catalog catalog){

		// A null catalog does nothing and leaves the screen open.
		if(catalog!=null){
			Intent intent_ = new Intent();
			Bundle bun=new Bundle();
			bun.putString("name", catalog.getName());
			bun.putString("id", catalog.getId()+"");
			intent_.putExtras(bun);
			// Callers have to test for result code 21, not RESULT_OK.
			setResult(21, intent_);
			finish();
        }
    }
	
}
