/*
 * Works like the six-choice sort picker but offers four choices: the incoming "order" extra marks
 * the current one, and tapping a row returns its 1-based number as "order" and closes the screen.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class SortOrgActivity extends CommonTopBarActivity {
	
	private LinearLayout[] llSorts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_org);
		initView();
	}
	
	public void initView(){
		initTopBar("排序");
		int n = 4;
		llSorts = new LinearLayout[n];
		llSorts[0] = (LinearLayout)findViewById(R.id.llSortOrg1);
		llSorts[1] = (LinearLayout)findViewById(R.id.llSortOrg2);
		llSorts[2] = (LinearLayout)findViewById(R.id.llSortOrg3);
		llSorts[3] = (LinearLayout)findViewById(R.id.llSortOrg4);
		for(int i = 0 ;i<n;i++){
			llSorts[i].setOnClickListener(new OnOrderClickListener(i+1));
		}
		// An absent extra gives 0 and no highlight; a valid value runs 1 to n, so order 4 selects
		// llSortOrg4.
		int order = getIntent().getIntExtra("order", 0);
		if(order>0){
			llSorts[order-1].setSelected(true);
		}
	}
	
	private class OnOrderClickListener implements View.OnClickListener{
		private int i;
		
		public OnOrderClickListener(int i){
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.putExtra("order", i);
			setResult(RESULT_OK, it);
			// The caller receives RESULT_OK with the chosen number in the intent.
			finish();
		}
		
	}

}
