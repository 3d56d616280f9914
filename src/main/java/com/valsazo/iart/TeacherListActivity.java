/*
 * Shows the logged-in user's teacher list by hosting OrganizeFacultyFragment, and offers a
 * top-right add button that opens AddTeacherActivity.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valsazo.iart.fragment.OrganizeFacultyFragment;
import com.valsazo.iart.manager.UserInfoManager;

public class TeacherListActivity extends CommonTopBarActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_list);
		initView();
	}
	
	public void initView(){
		initTop();
	}
	
	public void initTop() {
		initTopBar("教师信息");
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("添加");
		btnTopRight.setOnClickListener(this);
	}

	/**
	 * Because the fragment is built in onStart and not in onCreate, it is rebuilt each time the
	 * screen becomes visible, such as after returning from AddTeacherActivity. replace swaps out
	 * the previous instance so another one is not stacked in llOrgTeacher.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		OrganizeFacultyFragment f = new OrganizeFacultyFragment();
		Bundle b = new Bundle();
		b.putInt("id", UserInfoManager.getUserId(this));
		// FROM_ORGANIZE_TEACHER tells the fragment it is hosted by this list; id is the logged-in
		// user's id.
		b.putInt("from", OrganizeFacultyFragment.FROM_ORGANIZE_TEACHER);
		f.setArguments(b);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.llOrgTeacher, f);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top-right button is wired to this listener.
		case R.id.btnTopRight:
			startActivity(new Intent(this,AddTeacherActivity.class));
			break;

		default:
			break;
		}
	}

}
