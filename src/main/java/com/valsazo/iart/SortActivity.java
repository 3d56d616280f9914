/*
 * Shows six sort choices, highlights the one named by the incoming "order" extra, and when a row
 * is tapped returns that row's 1-based number in the "order" result extra and closes.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class SortActivity extends CommonTopBarActivity {
	
	private LinearLayout[] llSorts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort);
		initView();
	}
	
	public void initView(){
		initTopBar("排序");
		// Slot k holds the view for choice k+1, and each row's listener stores that 1-based
		// number.
		llSorts = new LinearLayout[6];
		llSorts[0] = (LinearLayout)findViewById(R.id.llSort1);
		llSorts[1] = (LinearLayout)findViewById(R.id.llSort2);
		llSorts[2] = (LinearLayout)findViewById(R.id.llSort3);
		llSorts[3] = (LinearLayout)findViewById(R.id.llSort4);
		llSorts[4] = (LinearLayout)findViewById(R.id.llSort5);
		llSorts[5] = (LinearLayout)findViewById(R.id.llSort6);
		for(int i = 0 ;i<6;i++){
			llSorts[i].setOnClickListener(new OnOrderClickListener(i+1));
		}
		// An absent extra gives 0 and highlights nothing; a valid value runs 1 to 6 and selects
		// llSorts[order-1], so 3 selects llSort3.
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
			finish();
		}
		
	}

}
