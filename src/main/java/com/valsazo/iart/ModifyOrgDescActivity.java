/*
 * Edits the organisation description. The field starts with the text passed in the "desc" extra. A
 * non-empty edit goes into the organize_describe field of an UpdateUserInfoRequest through the
 * inherited updateUserInfo, and the updateSuccess override copies the value into the stored
 * UserInfo.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.network.request.UpdateUserInfoRequest;
import com.valsazo.iart.util.T;

public class ModifyOrgDescActivity extends BaseModifyInfoActivity implements
		View.OnClickListener {

	private EditText ed;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_org_desc);
		initView();
	}

	public void initView() {
		initTopBar("修改简介");
		ed = (EditText) findViewById(R.id.edModifyOrgDesc);
		btn = (Button) findViewById(R.id.btnModifyOrgDesc);
		// When the "desc" extra is absent, getStringExtra returns null and setText leaves the
		// field empty.
		ed.setText(getIntent().getStringExtra("desc"));
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnModifyOrgDesc:
			// An empty description is refused here; clearing the text never sends a request.
			if (TextUtils.isEmpty(ed.getText())) {
				T.showShort(this, "简介为空");
			} else {
				UpdateUserInfoRequest req = new UpdateUserInfoRequest();
				req.organize_describe = ed.getText().toString();
				updateUserInfo(req, ed.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void updateSuccess(String value) {
		// Only organize_describe is replaced before the stored UserInfo is saved back whole, so
		// the other stored fields stay as they were.
		UserInfo info = UserInfoManager.getUserInfo(this);
		info.organize_describe = value;
		UserInfoManager.saveUserInfo(this, info);
	}

}
