/*
 * Profile screen for the logged-in user that shows student or organization rows depending on the
 * stored role, and opens a separate editor activity for each field. Text fields are re-read from
 * UserInfoManager in onResume, so edits saved by those editors appear on return. Changing the
 * avatar runs as a chain: a picked image arrives in onActivityResult, upPhoto compresses and
 * uploads it, and on success updateUserInfo posts the returned url to the profile endpoint, then
 * refreshes the shown image and the cached user info.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.iart.manager.ImageLoadManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.network.request.UpdateUserInfoRequest;
import com.valsazo.iart.network.response.FileUploadResponse;
import com.valsazo.iart.network.response.UpdateUserInfoResponse;
import com.valsazo.iart.util.BitmapTool;
import com.valsazo.iart.util.FileUtil;
import com.valsazo.iart.util.PictureUtil;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.CircleImageView;
import com.valsazo.iart.widget.dialog.PickPhotoWindow;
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

public class StudentInfoActivity extends CommonTopBarActivity implements View.OnClickListener{
	
	/**
	 * Clickable rows; each row's view id picks its branch in onClick.
	 */
	private RelativeLayout rlAvatar,rlNick,rlRealName,rlMobile,rlQQ,rlOrgPic,rlOrgDesc;
	private CircleImageView civAvatar;
	private TextView tvRole,tvNick,tvRealName,tvMobile,tvQQ,tvOrgDesc;
	/**
	 * Created once in initView and reused; it is shown for the avatar row and dismissed only after
	 * the new photo is saved to the profile.
	 */
	private PickPhotoWindow photoWindow;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initView();
	}
	
	public void initView() {
		initTopBar("学生信息");
		
		rlAvatar = (RelativeLayout) findViewById(R.id.rlStuInfoAvatar);
		civAvatar = (CircleImageView) findViewById(R.id.civStuInfoAvatar);
		tvRole = (TextView) findViewById(R.id.tvStuInfoRole);
		rlNick = (RelativeLayout) findViewById(R.id.rlStuInfoNick);
		tvNick = (TextView) findViewById(R.id.tvStuInfoNick);
		rlRealName = (RelativeLayout) findViewById(R.id.rlStuInfoRealName);
		tvRealName = (TextView) findViewById(R.id.tvStuInfoRealName);
		rlMobile = (RelativeLayout) findViewById(R.id.rlStuInfoMobile);
		tvMobile = (TextView) findViewById(R.id.tvStuInfoMobile);
		rlQQ = (RelativeLayout) findViewById(R.id.rlStuInfoQQ);
		tvQQ = (TextView) findViewById(R.id.tvStuInfoQQ);
		rlOrgPic = (RelativeLayout) findViewById(R.id.rlOrgInfoPic);
		rlOrgDesc = (RelativeLayout) findViewById(R.id.rlOrgInfoDesc);
		tvOrgDesc = (TextView) findViewById(R.id.tvOrgInfoDesc);
		
		rlAvatar.setOnClickListener(this);
		rlNick.setOnClickListener(this);
		rlRealName.setOnClickListener(this);
		rlMobile.setOnClickListener(this);
		rlQQ.setOnClickListener(this);
		rlOrgPic.setOnClickListener(this);
		rlOrgDesc.setOnClickListener(this);
		
		// The stored user_photo is a path relative to NetConstants.HOST, so the two are joined to
		// form the image address.
		ImageLoadManager
				.getInstance(this)
				.displayImage(
						NetConstants.HOST
								+ UserInfoManager.getUserInfo(this).user_photo,
						civAvatar);
		
		photoWindow = new PickPhotoWindow(this);
		int role = UserInfoManager.getUserRole(this);
		// role 1 is a student, anything else an organization
		if(role == 1){
			rlOrgPic.setVisibility(View.GONE);
			rlOrgDesc.setVisibility(View.GONE);
			// Overwrites the title set by initTopBar so that it matches the role.
			tvTopTitle.setText("学生信息");
		}else{
			rlRealName.setVisibility(View.GONE);
			tvTopTitle.setText("机构信息");
		}

	}
	
	 @Override
	protected void onResume() {
		// Runs on first show and again after each return from an editor, so the labels reflect
		// what those editors saved.
		super.onResume();
		UserInfo u = UserInfoManager.getUserInfo(this);
		tvRole.setText(u.user_role == 1 ? "学生":"机构");
		tvNick.setText(u.nick_name);
		tvRealName.setText(u.real_name);
		tvMobile.setText(u.mobile);
		tvQQ.setText(u.qq);
		tvOrgDesc.setText(u.organize_describe);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlStuInfoAvatar:
			photoWindow.showAtBottom();
			break;
		case R.id.rlOrgInfoPic:
			startActivity(new Intent(this,OrgPicEditActivity.class));
			break;
		case R.id.rlStuInfoNick:
			startActivity(new Intent(this,ModifyNickNameActivity.class));
			break;
		case R.id.rlStuInfoRealName:
			startActivity(new Intent(this,ModifyRealNameActivity.class));
			break;
		case R.id.rlStuInfoMobile:
			startActivity(new Intent(this,ModifyMobileActivity.class));
			break;
		case R.id.rlStuInfoQQ: 
			startActivity(new Intent(this,ModifyQQActivity.class));
			break;
		case R.id.rlOrgInfoDesc:{
			Intent it = new Intent(this,ModifyOrgDescActivity.class);
			// The current description goes in the "desc" extra so the editor can start from it.
			it.putExtra("desc", UserInfoManager.getUserInfo(this).organize_describe);
			startActivity(it);
		}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 are handled alike; any other code, and any cancelled result, is
		// ignored.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 2:
			case 1:{
				if(data!=null){
					// Both branches end in upPhoto with a File; if neither a path nor a bitmap is
					// found, nothing is uploaded.
					String path = FileUtil.getPath(this, data.getData());
					if(path==null){
						// no file path, fall back to the bitmap in the extras
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap bmp = extras.getParcelable("data");
							if (bmp != null) {
								upPhoto(BitmapTool.Bitmap2File(this, bmp));
							}
						}
					}else{
						upPhoto(new File(path));
					}
				}
			} 
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Does nothing for a null file. The image is first recompressed to a JPEG at quality 60, named
	 * after the original plus ".jpg"; if that throws, the original file is uploaded instead. The
	 * upload is a multipart POST with business_type user_photo and the file under the key "1".
	 */
	public void upPhoto(File f) {
		if(f!=null){
			try {
				String path = PictureUtil.compressImage(this,f.getPath(), f.getName()+".jpg", 60);
				f = new File(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ProgressDialogUtil.showProgressDlg(this, "上传头像");
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("business_type", "user_photo");
			rp.addBodyParameter("1", f);
			HttpUtils http =new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_FILE_UPDATE, rp, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException e, String msg) {
					// The progress dialog is closed on both outcomes before any message is shown.
					ProgressDialogUtil.dismissProgressDlg();
					T.showShort(StudentInfoActivity.this, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> resp) {
					ProgressDialogUtil.dismissProgressDlg();
					// A status other than 200, or an empty body, closes the dialog with no
					// message.
					if (resp.statusCode == HttpStatus.SC_OK
							&& resp.result != null) {
						Gson gson = new Gson();
						FileUploadResponse bean = gson.fromJson(resp.result, FileUploadResponse.class);
						// Result code "0" means success; the first url in data then becomes the
						// new avatar through updateUserInfo.
						if ("0".equals(bean.result_code)) {
							T.showShort(StudentInfoActivity.this, "头像上传成功");
							updateUserInfo(bean.data.get(0));
						} else {
							T.showShort(StudentInfoActivity.this,
									bean.result_desc);
						}
					}
				}
			});
		}
		
	}
	
	/**
	 * Sends the user's id and the new photo url as a UTF-8 JSON body. On success it shows the
	 * image from HOST plus url, writes the url into the cached UserInfo and saves it, closes the
	 * photo window and sets RESULT_OK for the caller. On any code other than "0" it shows
	 * result_desc, and the stored photo stays as it was.
	 */
	protected void updateUserInfo(final String url) {
		UpdateUserInfoRequest request = new UpdateUserInfoRequest();
		// The numeric user id is sent as a string.
		request.id = UserInfoManager.getUserId(this)+"";
		
		request.user_photo = url;
		ProgressDialogUtil.showProgressDlg(this, "修改中");
		RequestParams rp = new RequestParams("utf-8");
		try {
			// An encoding exception is only printed, and the request is still sent.
			rp.setBodyEntity(new StringEntity(request.toJson(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http =new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_UPDATE_USER_INFO, rp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(StudentInfoActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if (resp.statusCode == HttpStatus.SC_OK
						&& resp.result != null) {
					Gson gson = new Gson();
					UpdateUserInfoResponse bean = gson.fromJson(resp.result, UpdateUserInfoResponse.class);
					if ("0".equals(bean.result_code)) {
						T.showShort(StudentInfoActivity.this, "头像修改成功");
						ImageLoadManager
						.getInstance(
								StudentInfoActivity.this)
						.displayImage(
								NetConstants.HOST
										+ url,
								civAvatar);
						// The cached copy is updated and saved so that later reads, such as the
						// next onResume, see the new photo path.
						UserInfo info = UserInfoManager.getUserInfo(StudentInfoActivity.this);
						info.user_photo = url;
						UserInfoManager.saveUserInfo(StudentInfoActivity.this, info);
						photoWindow.dismiss();
						setResult(RESULT_OK);
					} else {
						T.showShort(StudentInfoActivity.this,
								bean.result_desc);
					}
				}
			}
		});
	}


}
