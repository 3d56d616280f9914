/*
 * Works as a tab with no view of its own. Each time its view is created it opens the student
 * decision screen for role 1, or the teacher screen for any other role. When that screen returns,
 * whatever its result code, it switches MainActivity's tab host back to the first tab.
 */
package com.valsazo.iart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsazo.iart.DecisionStudentActivity;
import com.valsazo.iart.DecisionTeacherActivity;
import com.valsazo.iart.MainActivity;
import com.valsazo.iart.manager.UserInfoManager;

public class DecisionFragment extends Fragment {
	private static final int REQ_DECISION = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent it = null;
		if(UserInfoManager.getUserRole(getActivity()) == 1) {
			it = new Intent(getActivity(), DecisionStudentActivity.class);
		} else {
			it = new Intent(getActivity(), DecisionTeacherActivity.class);
		}
		startActivityForResult(it, REQ_DECISION);
		
		// A null view is allowed here because the visible screen is the launched activity.
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_DECISION:
			((MainActivity) getActivity()).fTabHost.setCurrentTab(0);
			break;

		default:
			break;
		}
	}
}
