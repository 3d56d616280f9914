/*
 * Edits the user's mobile number. Non-empty text is put in the mobile field of an
 * UpdateUserInfoRequest and passed, together with the raw text, to the inherited updateUserInfo.
 * The updateSuccess override writes that text into the locally stored UserInfo.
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

public class ModifyMobileActivity extends BaseModifyInfoActivity implements
		View.OnClickListener {

	private static final int HANDLER_COUNTDOWN = 0x01;

	private EditText edAccount;
	private Button btnOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_mobile);
		initView();
	}

	public void initView() {
		initTopBar("修改手机");
		edAccount = (EditText) findViewById(R.id.edModifyMobile);
		btnOK = (Button) findViewById(R.id.btnModifyMobile);
		btnOK.setOnClickListener(this);
	}

	@Override
	protected void updateSuccess(String value) {
		UserInfo info = UserInfoManager.getUserInfo(this);
		info.mobile = value;
		UserInfoManager.saveUserInfo(this, info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnModifyMobile:
			// Only emptiness is checked here; any non-empty text is sent as the number.
			if (TextUtils.isEmpty(edAccount.getText())) {
				T.showShort(this, "请输入正确的手机号码");
			} else {
				UpdateUserInfoRequest req = new UpdateUserInfoRequest();
				req.mobile = edAccount.getText().toString();
				updateUserInfo(req, edAccount.getText().toString());
			}
			break;
		}
	}

}
