/*
 * Drives a phone-number registration screen. The user requests an SMS verification code, picks a
 * role, optionally uploads two certificate photos, then submits everything as one JSON POST. A
 * code request starts a background countdown thread whose ticks reach the UI through mHandler.
 * onStart and onStop set the shared volatile waitTime and isCounting fields that end or allow that
 * loop. Photo uploads pass through onActivityResult, upPhoto and updatePhoto, which fill photoUrls
 * at photoIndex; register later joins those URLs with vcodeID, role and the typed fields.
 */
package com.valsazo.iart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.listener.PwdKeyListener;
import com.valsazo.iart.manager.ImageLoadManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.RegistRequest;
import com.valsazo.iart.network.request.VCodeRequest;
import com.valsazo.iart.network.response.FileUploadResponse;
import com.valsazo.iart.network.response.RegistResponse;
import com.valsazo.iart.network.response.VCodeResponse;
import com.valsazo.iart.util.BitmapTool;
import com.valsazo.iart.util.CommonUtils;
import com.valsazo.iart.util.FileUtil;
import com.valsazo.iart.util.PictureUtil;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.ClearEditText;
import com.valsazo.iart.widget.dialog.PickPhotoWindow;
import com.valsazo.iart.widget.dialog.PickRoleWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

/**
 * 注册页面
 * 
 */
public class RegistActivity extends CommonTopBarActivity implements View.OnClickListener, PickRoleWindow.OnPickRoleCallback {
	/**
	 * The what value that marks a countdown tick; mHandler ignores every other value.
	 */
	private static final int HANDLER_COUNTDOWN = 0x01;
	/**
	 * Seconds left in the countdown. The UI thread writes it and the countdown thread decrements
	 * it, hence volatile.
	 */
	private volatile int waitTime;
	/**
	 * Lets onStop end the countdown loop early; onStart sets it back so a new countdown can run.
	 */
	private volatile boolean isCounting;

	private ClearEditText cedAccount, cedPwd1, cedPwd2, cedVCode;
	private LinearLayout llRole, llUpPhoto;
	private TextView tvRole;
	private Button btnGetVCode;
	private ImageView[] btnPhotos;

	/**
	 * Stays 0 until a code request succeeds with result_code "0"; each later success overwrites
	 * it.
	 */
	private int vcodeID;// 验证码id
	/**
	 * Per onPickRole, 1 is the student role and any other value is the organization/teacher role.
	 */
	private int role;// 角色

	private PickPhotoWindow photoWindow;
	private PickRoleWindow roleWindow;
	/**
	 * One slot per photo button; a slot stays null until its upload succeeds.
	 */
	private String photoUrls[];// 机构、老师上传的证件照地址
	/**
	 * The slot the next upload fills; a photo button tap sets it, and the upload response reads it
	 * when it arrives.
	 */
	private int photoIndex;// 上传的照片编号

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and can
	 * touch btnGetVCode, which the countdown thread must not do itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// While time is left only the label changes and the button stays disabled; at zero
				// or below the label is reset and the button enabled again.
				if (waitTime > 0) {
					btnGetVCode.setText(waitTime + "s");
					return;
				}
				btnGetVCode.setText("获取");
				btnGetVCode.setEnabled(true);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// initTopBar runs before btnTopRight is used, and initData creates the windows that the
		// click handlers in initView open.
		initTop();
		initData();
		initView();
	}

	public void initTop() {
		initTopBar("快速注册");
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("提交");
		btnTopRight.setOnClickListener(this);
	}

	public void initData() {
		// Student role until onPickRole changes it.
		role = 1;
		photoUrls = new String[2];
		photoIndex = 0;

		photoWindow = new PickPhotoWindow(this);
		// Registering this activity as the callback routes the picked role to onPickRole.
		roleWindow = new PickRoleWindow(this);
		roleWindow.setOnPickRoleCallback(this);
	}

	public void initView() {
		cedAccount = (ClearEditText) findViewById(R.id.cedRegistAccount);
		cedPwd1 = (ClearEditText) findViewById(R.id.cedRegistPwd1);
		cedPwd2 = (ClearEditText) findViewById(R.id.cedRegistPwd2);
		cedVCode = (ClearEditText) findViewById(R.id.cedRegistVCode);
		llRole = (LinearLayout) findViewById(R.id.llRegistRole);
		tvRole = (TextView) findViewById(R.id.tvRegistRole);
		btnGetVCode = (Button) findViewById(R.id.btnRegistGetVCode);
		llUpPhoto = (LinearLayout) findViewById(R.id.llRegistUpPhoto);
		btnPhotos = new ImageView[2];
		btnPhotos[0] = (ImageView) findViewById(R.id.btnRegistPhoto1);
		btnPhotos[1] = (ImageView) findViewById(R.id.btnRegistPhoto2);

		cedAccount.setHint("请输入国内11位手机号");
		cedPwd1.setHint("请输入密码");
		cedPwd2.setHint("请再次输入密码");
		cedVCode.setHint("点击获取验证码");
		// Digits only, with no sign and no decimal point, for both the phone number and the code.
		cedAccount.setKeyListener(new DigitsKeyListener(false, false));
		cedVCode.setKeyListener(new DigitsKeyListener(false, false));
		// Masking is set on the inner edit returned by getEdit, not on the ClearEditText wrapper.
		cedPwd1.getEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		cedPwd1.setKeyListener(new PwdKeyListener());
		cedPwd2.getEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		cedPwd2.setKeyListener(new PwdKeyListener());
		btnTopRight.setText("提交");

		btnGetVCode.setOnClickListener(this);
		btnTopRight.setOnClickListener(this);
		llRole.setOnClickListener(this);
		btnPhotos[0].setOnClickListener(this);
		btnPhotos[1].setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llRegistRole:
			CommonUtils.hideSoftInput(this);
			roleWindow.showAtBottom();
			break;
		case R.id.btnRegistGetVCode:
			if (TextUtils.isEmpty(cedAccount.getText())) {
				T.showShort(this, "请输入正确手机号");
				return;
			}
			getVCode();
			break;
		case R.id.btnRegistPhoto1:
			// The slot is recorded before the picker opens so the finished upload lands under this
			// button.
			photoIndex = 0;
			photoWindow.showAtBottom();
			break;
		case R.id.btnRegistPhoto2:
			photoIndex = 1;
			photoWindow.showAtBottom();
			break;
		// Submit checks only that the two passwords match and that a code was typed; two empty
		// password fields count as equal.
		case R.id.btnTopRight:
			// 校验账户密码是否一致
			if (!TextUtils.equals(cedPwd1.getText(), cedPwd2.getText())) {
				T.showShort(this, "密码输入不一致");
				return;
			}
			// 校验验证码
			if (TextUtils.isEmpty(cedVCode.getText())) {
				T.showShort(this, "验证码不正确");
				return;
			}
			register();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the countdown state each time the activity becomes visible, so a countdown
		// started afterwards can run.
		waitTime = 60;
		isCounting = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Zeroing waitTime and clearing isCounting ends the countdown thread's loop at its next
		// check, so it stops ticking while the screen is stopped.
		waitTime = 0;
		isCounting = false;
	}

	/**
	 * 获取验证码
	 */
	public void getVCode() {
		// The button is disabled and the countdown started before sending, so repeated taps cannot
		// fire more requests while this one is pending.
		refreshVCodeBtn();

		VCodeRequest req = new VCodeRequest();
		// The number goes out as typed; this body uses StringEntity's default charset, while
		// register sets utf-8.
		req.phone = cedAccount.getText();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// Only a 200 reply with result_code "0" stores vcodeID; any other reply is dropped
		// silently, and a network failure passes the library's message on.
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_VCODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == HttpStatus.SC_OK && responseInfo.result != null) {
					VCodeResponse bean = new Gson().fromJson(responseInfo.result, VCodeResponse.class);
					if ("0".equals(bean.result_code)) {
						vcodeID = bean.data.id;
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				T.showShort(RegistActivity.this, msg);
			}
		});
	}

	/**
	 * 刷新获取验证码按钮状态
	 */
	private void refreshVCodeBtn() {
		btnGetVCode.setEnabled(false);
		// Starting from 60, the thread sends one tick per second, and the tick at 0 re-enables the
		// button.
		waitTime = 60;
		// Each call starts its own thread, which reads and decrements the shared waitTime.
		new Thread(new CountDownRunnable()).start();
		btnGetVCode.setText(waitTime + "s");
	}

	/**
	 * 注册
	 */
	public void register() {
		ProgressDialogUtil.showProgressDlg(this, "注册中...");
		// Submit stays disabled until one of the callbacks re-enables it, which blocks duplicate
		// submissions.
		btnTopRight.setEnabled(false);
		RegistRequest req = new RegistRequest();
		req.user_name = cedAccount.getText();
		req.user_password = cedPwd1.getText();
		// Numbers are sent as strings: role 1 becomes "1", and a vcodeID that was never set
		// becomes "0".
		req.user_role = role + "";
		req.msg_id = vcodeID + "";
		req.msg_code = cedVCode.getText();
		// Concatenation turns an empty slot into "null". With only the first photo uploaded this
		// gives "url0,null".
		req.verification_photo = photoUrls[0] + "," + photoUrls[1];
		Log.i("IART", req.verification_photo);
		RequestParams params = new RequestParams("utf-8");
		try {
			// Explicit utf-8 so non-ASCII field values keep their encoding.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_REGIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btnTopRight.setEnabled(true);
				T.showShort(RegistActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgressDlg();
				btnTopRight.setEnabled(true);
				// A non-200 or empty reply only dismisses the dialog and re-enables submit.
				if (responseInfo.statusCode == HttpStatus.SC_OK && responseInfo.result != null) {
					RegistResponse bean = new Gson().fromJson(responseInfo.result, RegistResponse.class);
					if ("0".equals(bean.result_code)) {
						RegistActivity.this.finish();
						T.showShort(RegistActivity.this, "注册成功");
					} else {
						T.showShort(RegistActivity.this, bean.result_desc);
					}
				}
			}
		});
	}

	/**
	 * Ticks once per second off the main thread and hands each tick to mHandler. The loop ends
	 * when waitTime reaches 0 or isCounting is cleared; an interrupted sleep is logged and the
	 * loop carries on.
	 */
	private class CountDownRunnable implements Runnable {
		@Override
		public void run() {
			while (waitTime > 0 && isCounting) {
				try {
					Thread.sleep(1000);
					// The decrement comes after the sleep, so the first tick after starting at 60
					// shows 59.
					waitTime--;
					mHandler.sendEmptyMessage(HANDLER_COUNTDOWN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public void onPickRole(int role) {
		this.role = role;
		// Only role 1 hides the upload area; every other role shows it.
		if (role == 1) {
			tvRole.setText("学生");
			llUpPhoto.setVisibility(View.GONE);
		} else {
			tvRole.setText("机构/老师");
			llUpPhoto.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1 and 2 are handled. A Uri that resolves to a file path is uploaded
		// directly; otherwise the "data" bitmap extra is written to a file first.
		if (requestCode == 2 || requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// 获取上传文件路径
				String path = FileUtil.getPath(this, data.getData());
				if (path == null) {
					// 如果获取不到文件路径，就说明可能data代表的Uri是内存数据（比如通过摄像头获取得到的图片）
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bmp = (Bitmap) extras.getParcelable("data");
						if (bmp != null) {
							upPhoto(BitmapTool.Bitmap2File(this, bmp));
						}
					}
				} else {
					upPhoto(new File(path));
				}
			}
		}
	}

	/**
	 * 上传证件照文件
	 */
	public void upPhoto(File file) {
		// A null file is ignored without any message.
		if (file == null) {
			return;
		}
		try {
			// The name passed is the source name plus ".jpg", so a.png gives a.png.jpg; if
			// compressImage throws FileNotFoundException, the original file is uploaded instead.
			String path = PictureUtil.compressImage(this, file.getPath(), file.getName() + ".jpg", 60);
			file = new File(path);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		ProgressDialogUtil.showProgressDlg(this, "上传");
		RequestParams params = new RequestParams();
		// Multipart body: business_type tags the upload and user_photo carries the file.
		params.addBodyParameter("business_type", "user_photo");
		params.addBodyParameter("user_photo", file);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_FILE_UPDATE, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(RegistActivity.this, "上传证件照失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgressDlg();
				if (responseInfo.statusCode == HttpStatus.SC_OK && responseInfo.result != null) {
					FileUploadResponse bean = new Gson().fromJson(responseInfo.result, FileUploadResponse.class);
					if ("0".equals(bean.result_code)) {
						// Only the first returned URL is used. The picker window closes only on
						// success, so the user can retry after a failure.
						updatePhoto(bean.data.get(0));
						T.showShort(RegistActivity.this, "上传证件照成功");
						photoWindow.dismiss();
					} else {
						T.showShort(RegistActivity.this, bean.result_desc);
					}
				}
			}
		});
	}

	/**
	 * Stores the URL as the server returned it, which register later sends, and displays it with
	 * NetConstants.HOST prefixed, e.g. /p/a.jpg loads HOST + /p/a.jpg.
	 */
	public void updatePhoto(String url) {
		photoUrls[photoIndex] = url;
		ImageLoadManager.getInstance(this).displayImage(NetConstants.HOST + url, btnPhotos[photoIndex]);
	}
}
