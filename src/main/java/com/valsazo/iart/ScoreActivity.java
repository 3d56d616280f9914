/*
 * Hosts OrganizeAssessFragment for scoring, passing on the caller's id extra (0 when absent) with
 * from set to 2, the training class case.
 */
package com.valsazo.iart;

import android.os.Bundle;

import com.valsazo.iart.fragment.OrganizeAssessFragment;

/**
 * 培训班评分
 */
public class ScoreActivity extends CommonTopBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		initView();
	}

	public void initView() {
		initTopBar("评分");
		Bundle b = new Bundle();
		b.putInt("id", getIntent().getIntExtra("id", 0));
		// 1 - 机构， 其他 - 培训班
		b.putInt("from", 2);
		OrganizeAssessFragment fragment = new OrganizeAssessFragment();
		fragment.setArguments(b);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.llScoreContent, fragment).commit();
	}
}
