/*
 * Signs a user in. The screen takes an account and a password, hashes the password three times on
 * the device, and posts both as a JSON body to the login URL. On a "0" result code it stores the
 * returned user data and the hashed password through UserInfoManager, then closes. The other two
 * buttons only start the password-recovery and registration screens. The login button is disabled
 * while a request is in flight and re-enabled by either callback, so this screen sends one request
 * at a time.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.valsazo.iart.listener.PwdKeyListener;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.LoginRequest;
import com.valsazo.iart.network.response.LoginResponse;
import com.valsazo.iart.util.MD5Utils;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.ClearEditText;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class LoginActivity extends CommonTopBarActivity implements
		View.OnClickListener {

	private ClearEditText cedAccount;
	private ClearEditText cedPassword;
	private Button btnLogin;
	private Button btnFindPwd;
	private Button btnRegist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	public void initView() {
		initTopBar("登录");
		cedAccount = (ClearEditText) findViewById(R.id.cedLoginAccount);
		cedPassword = (ClearEditText) findViewById(R.id.cedLoginPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnFindPwd = (Button) findViewById(R.id.btnLoginFindPwd);
		btnRegist = (Button) findViewById(R.id.btnLoginRegist);
		// A previously stored user name is filled in so a returning user only types the password;
		// otherwise the field shows a hint.
		if (TextUtils.isEmpty(UserInfoManager.getUserName(this)))
			cedAccount.setHint("国内手机号");
		else
			cedAccount.setText(UserInfoManager.getUserName(this));
		cedPassword.setHint("4-30位数字或字母");

		// DigitsKeyListener(false, false) accepts only the digits 0-9, with no sign and no decimal
		// point, so the account field takes digits only.
		cedAccount
				.setKeyListener(new DigitsKeyListener(false, false));
		// The transformation is set on the inner edit view returned by getEdit, and it masks the
		// typed characters.
		cedPassword.getEdit().setTransformationMethod(
				PasswordTransformationMethod.getInstance());
		cedPassword.setKeyListener(new PwdKeyListener());

		btnLogin.setOnClickListener(this);
		btnFindPwd.setOnClickListener(this);
		btnRegist.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			login(cedAccount.getText(), cedPassword.getText());
			break;

		case R.id.btnLoginFindPwd:
			startActivity(new Intent(this, FindPwdActivity.class));
			break;

		case R.id.btnLoginRegist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		}
	}

	/**
	 * The checks run in order: an empty name is reported first, then an empty password, and the
	 * network request is sent only when both are present.
	 */
	public void login(String name, String pwd) {
		if (TextUtils.isEmpty(name)) {
			T.showShort(this, "请填写用户名");
		} else if (!TextUtils.isEmpty(pwd)) {
			ProgressDialogUtil.showProgressDlg(this, "登录中...");
			btnLogin.setEnabled(false);

			// Declared final because the success callback reads req.user_password after this
			// method has already returned.
			final LoginRequest req = new LoginRequest();
			req.user_name = name;
			// the password is sent as a triple MD5 hash
			for (int i = 0; i < 3; i++) {
				pwd = MD5Utils.getMD5String(pwd);
			}
			// user_password holds the hashed value, not the typed text, and that same hash is what
			// gets stored locally on success.
			req.user_password = pwd;

			RequestParams params = new RequestParams();
			try {
				params.setBodyEntity(new StringEntity(req.toJson()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// send is asynchronous and this method returns at once; the outcome arrives in one of
			// the two callbacks below.
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_LOGIN,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							ProgressDialogUtil.dismissProgressDlg();
							btnLogin.setEnabled(true);
							T.showShort(LoginActivity.this, msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> resp) {
							ProgressDialogUtil.dismissProgressDlg();
							btnLogin.setEnabled(true);

							// A non-200 status or a null body falls through with no message, after
							// the dialog has been dismissed and the button re-enabled.
							if (resp.statusCode == 200 && resp.result != null) {
								LoginResponse bean = new Gson().fromJson(
										resp.result, LoginResponse.class);
								if ("0".equals(bean.result_code)) {
									UserInfoManager.saveUserInfo(LoginActivity.this, bean.data);
									UserInfoManager.setUserPwd(LoginActivity.this, req.user_password);
									// The "logout" extra, false when absent, decides whether
									// MainActivity is started before this screen finishes; without
									// it, finish just returns to the activity below this one in
									// the back stack.
									if (getIntent().getBooleanExtra("logout", false)) {									
										startActivity(new Intent(
												LoginActivity.this, MainActivity.class));
									}
									finish();
								} else {
									T.showShort(LoginActivity.this, bean.result_desc);
								}
							}
						}
					});
		} else
			T.showShort(this, "请填写密码");
	}

}
