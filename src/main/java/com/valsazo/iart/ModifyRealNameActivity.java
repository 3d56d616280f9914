/*
 * Edits the user's real name. Non-empty text fills the real_name field of an UpdateUserInfoRequest
 * and goes, together with the text itself, to the inherited updateUserInfo. The updateSuccess
 * override records the value in the stored UserInfo.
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

public class ModifyRealNameActivity extends BaseModifyInfoActivity implements
		View.OnClickListener {

	private EditText ed;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_real_name);
		initView();
	}

	public void initView() {
		initTopBar("修改真实姓名");
		ed = (EditText) findViewById(R.id.edModifyRealName);
		btn = (Button) findViewById(R.id.btnModifyRealName);

		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnModifyRealName:
			// Blank input only shows a message; otherwise the text is sent as typed, with no
			// trimming or length limit.
			if (TextUtils.isEmpty(ed.getText())) {
				T.showShort(this, "真实姓名为空");
			} else {
				UpdateUserInfoRequest req = new UpdateUserInfoRequest();
				req.real_name = ed.getText().toString();
				updateUserInfo(req, ed.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void updateSuccess(String value) {
		// The stored UserInfo is read, only real_name is changed, and the whole object is saved
		// back, so the other stored fields are kept.
		UserInfo info = UserInfoManager.getUserInfo(this);
		info.real_name = value;
		UserInfoManager.saveUserInfo(this, info);
	}

}
