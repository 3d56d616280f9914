/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code, types
 * the new password twice and submits. getVCode starts a 60-second countdown on a background thread
 * that posts ticks to mHandler. mHandler updates the button on the main thread and re-enables it
 * at zero. The id returned with the code is kept in vcodeID and sent with the typed code in
 * modifyPassword. onStart and onStop set waitTime and isCounting, which the countdown loop checks,
 * so stopping the screen ends the loop.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import com.valsazo.iart.listener.PwdKeyListener;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.ForgetPwdRequest;
import com.valsazo.iart.network.request.VCodeRequest;
import com.valsazo.iart.network.response.ForgetPwdResponse;
import com.valsazo.iart.network.response.VCodeResponse;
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

/**
 * class name：FindPwdActivity<BR>
 * @function: 找回密码界面
 */
public class FindPwdActivity extends CommonTopBarActivity implements View.OnClickListener{

	//handler的what
	private static final int HANDLER_COUNTDOWN = 1;
	//用户名
	private ClearEditText cedAccount;
	//密码1
	private ClearEditText cedPwd1;
	//密码2
	private ClearEditText cedPwd2;
	//验证码
	private ClearEditText cedVCode;
	//获取验证码
	private Button btnGetVCode;
	//验证码id
	private int vcodeID;
	//验证码倒计时管理
	private volatile boolean isCounting;
	//验证码等待时间
	private volatile int waitTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		
		initTopBar("忘记密码");
		initView();
	}
	/**
	 * Description:初始化控件<BR>
	 */
	public void initView(){
		cedAccount = (ClearEditText) findViewById(R.id.cedFindPwdAccount);
		cedPwd1 = (ClearEditText) findViewById(R.id.cedFindPwd1);
		cedPwd2 = (ClearEditText) findViewById(R.id.cedFindPwd2);
		cedVCode = (ClearEditText) findViewById(R.id.cedFindPwdVCode);
		btnGetVCode = (Button) findViewById(R.id.btnFindPwdVCode);
		cedAccount.setHint("请输入国内11位手机号");
		cedPwd1.setHint("请输入新密码");
		cedPwd2.setHint("请再次输入新密码");
		cedVCode.setHint("点击获取验证码");
		
		// Digits only, no sign or decimal point, for the phone number and the code.
		cedAccount.setKeyListener(new DigitsKeyListener(false,false));
		cedVCode.setKeyListener(new DigitsKeyListener(false,false));
		
		// getEdit exposes the inner field so its text can be masked.
		cedPwd1.getEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		cedPwd1.setKeyListener(new PwdKeyListener());
		cedPwd2.getEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		cedPwd2.setKeyListener(new PwdKeyListener());
		
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("提交");
		btnGetVCode.setOnClickListener(this);
		btnTopRight.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFindPwdVCode:
			//获取验证码
			getVCode();
			break;
		case R.id.btnTopRight:
			//提交新密码
			if(!TextUtils.equals(cedPwd1.getText(), cedPwd2.getText())){
				//密码输入不一致
				T.showShort(this, "密码输入不一致");
				return;
			}
			// Reached only when both password entries are equal. Empty fields and the code are not
			// checked here, so the server's reply decides.
			modifyPassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can change the button for the background loop.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// When the last tick drops waitTime from 1 to 0, the button shows "获取" again and
				// becomes clickable.
				if(waitTime > 0){
					btnGetVCode.setText(waitTime + "s");
				}else{
					btnGetVCode.setText("获取");
					btnGetVCode.setEnabled(true);
				}
				break;
			default:
				break;
			}
		};
	};
	
	private class CountDownRunnable implements Runnable{

		@Override
		public void run() {
			// Each pass sleeps one second, then decrements and posts. Starting from 60 this posts
			// 60 messages unless onStop clears isCounting first.
			while(waitTime > 0 && isCounting){
				try {
					Thread.sleep(1000);
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sets isCounting, which the countdown loop needs to run; refreshVCodeBtn sets waitTime to
		// 60 again for each request.
		waitTime = 60;
		isCounting = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A running loop exits after its current sleep, because both loop conditions are now
		// false.
		waitTime = 0;
		isCounting = false;
	}
	
	/**
	 * Description:获取验证码<BR>
	 */
	public void getVCode(){
		// The countdown starts before the request and runs the full 60 seconds whatever the
		// outcome.
		refreshVCodeBtn();
		VCodeRequest req = new VCodeRequest();
		req.phone = cedAccount.getText();
		RequestParams params = new RequestParams();
		try {
			// Unlike the password request, no charset is given for this body.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstants.URL_VCODE, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				if(resp.statusCode == 200 && resp.result != null){
					VCodeResponse bean = new Gson().fromJson(resp.result, VCodeResponse.class);
					if("0".equals(bean.result_code)){
						// vcodeID stays 0 until a code request succeeds.
						vcodeID = bean.data.id;
					}
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				//网络错误
				T.showShort(FindPwdActivity.this, msg);
			}
		});
	}
	
	/**
	 * Description:刷新验证码按钮<BR>
	 */
	private void refreshVCodeBtn(){
		btnGetVCode.setEnabled(false);
		// Must be set before the thread starts, or the loop would see 0 and exit at once.
		waitTime = 60;
		new Thread(new CountDownRunnable()).start();
		btnGetVCode.setText(waitTime + "s");
	}
	
	/**
	 * Description:修改密码<BR>
	 */
	public void modifyPassword(){
		ProgressDialogUtil.showProgressDlg(this, null);
		// Blocks double submits; both callbacks enable the button again.
		btnTopRight.setEnabled(false);
		
		ForgetPwdRequest req = new ForgetPwdRequest();
		req.user_name = cedAccount.getText();
		req.new_user_password = cedPwd1.getText();
		// If no code was ever fetched, this sends "0".
		req.msg_id = vcodeID + "";
		req.msg_code = cedVCode.getText();
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstants.URL_MODIFY_PWD, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				btnTopRight.setEnabled(true);
				
				if(resp.statusCode == 200 && resp.result != null){
					ForgetPwdResponse bean = new Gson().fromJson(resp.result, ForgetPwdResponse.class);
					if("0".equals(bean.result_code)){
						// The toast still shows after finish because the activity is passed as its
						// context.
						finish();
						T.showShort(FindPwdActivity.this, "密码修改成功");
					}else{
						// On a non-zero result_code the server's own result_desc is shown.
						T.showShort(FindPwdActivity.this, bean.result_desc);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btnTopRight.setEnabled(true);
				
				T.showShort(FindPwdActivity.this, msg);
			}
		});
	}
}
