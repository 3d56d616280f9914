package com.valsazo.iart;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Base screen with the top bar from layout_top_back. initTopBar must be called after
 * setContentView; the right button and the search button stay hidden until a screen shows them.
 */
public class CommonTopBarActivity extends FragmentActivity {

	protected TextView tvTopTitle;
	protected View btnTopSearch;
	protected Button btnTopRight;

	public void initTopBar(String title) {
		View llTopBack = findViewById(R.id.llTopBack);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		btnTopSearch = findViewById(R.id.btnTopSearch);
		btnTopRight = (Button) findViewById(R.id.btnTopRight);

		tvTopTitle.setText(title);
		// 返回
		llTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
