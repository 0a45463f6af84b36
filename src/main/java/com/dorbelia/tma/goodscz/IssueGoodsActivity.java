/*
 * Inflates one layout on creation and adds no listeners, data loading or other behaviour.
 */
package com.dorbelia.tma.goodscz;

import android.app.Activity;
import android.os.Bundle;

public class IssueGoodsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_goods);
	}
	
}
