/*
 * Edits the organisation's photos with two requests, one after the other. Picked pictures come
 * back through onActivityResult and collect in the EditPhotoLayout. The 完成 button compresses them
 * and posts them all to the file upload URL. The URLs the server returns are joined with commas
 * and sent through updateUserInfo as organize_photo. Once that is accepted, updateSuccess stores
 * the same string in the saved user and the base class closes the screen.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.network.request.UpdateUserInfoRequest;
import com.valsazo.iart.network.response.FileUploadResponse;
import com.valsazo.iart.util.BitmapTool;
import com.valsazo.iart.util.FileUtil;
import com.valsazo.iart.util.PictureUtil;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.EditPhotoLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.HttpStatus;

/**
 * 机构图片：上传后以逗号连接保存为organize_photo
 */
public class OrgPicEditActivity extends BaseModifyInfoActivity {

	private EditPhotoLayout ep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_pic_edit);
		// The order matters: initTopBar looks up views of the layout just set, and btnTopRight is
		// only assigned there.
		initTop();
		initView();
	}

	public void initTop() {
		initTopBar("机构图片");
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("完成");
		btnTopRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upPhoto();
			}
		});
	}

	public void initView() {
		ep = (EditPhotoLayout) findViewById(R.id.epOrgPicEdit);
	}

	public void upPhoto() {
		ProgressDialogUtil.showProgressDlg(this, "上传图片");
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("business_type", "user_photo");
		// With no photos the request still goes out, carrying only business_type.
		for (int i = 0; i < ep.getPhotoList().size(); i++) {
			try {
				File f = ep.getPhotoList().get(i);
				// Each picture is shrunk to about 1280 px on its longest side and written to the
				// cache dir as its name plus .jpg at quality 60; one that cannot be decoded throws
				// and is left out.
				String path = PictureUtil.compressImage(this, f.getPath(),
						f.getName() + ".jpg", 60);
				// Files are sent under their list index, "0", "1" and so on; a skipped photo
				// leaves a gap in the numbers.
				rp.addBodyParameter(i + "", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_FILE_UPDATE, rp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showShort(OrgPicEditActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						if (resp.statusCode == HttpStatus.SC_OK
								&& resp.result != null) {
							FileUploadResponse bean = new Gson().fromJson(
									resp.result, FileUploadResponse.class);
							// The non-empty check guarantees a comma exists for the deleteCharAt
							// below.
							if ("0".equals(bean.result_code) && bean.data != null
									&& bean.data.size() > 0) {
								// 以逗号连接上传后的地址
								StringBuilder sb = new StringBuilder();
								for (String u : bean.data) {
									sb.append(u).append(",");
								}
								// Drops the trailing comma: data [a, b] builds "a,b," and leaves
								// "a,b".
								sb.deleteCharAt(sb.lastIndexOf(","));
								UpdateUserInfoRequest req = new UpdateUserInfoRequest();
								req.organize_photo = sb.toString();
								updateUserInfo(req, sb.toString());
							} else {
								T.showShort(OrgPicEditActivity.this,
										bean.result_desc);
							}
						}
					}
				});
	}

	@Override
	protected void updateSuccess(String value) {
		// Read, change one field, save: the other stored fields are kept.
		UserInfo info = UserInfoManager.getUserInfo(this);
		info.organize_photo = value;
		UserInfoManager.saveUserInfo(this, info);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1、2：选择照片返回
		if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)
				&& data != null) {
			// A uri that resolves to a path is used directly. Otherwise the bitmap in the "data"
			// extra, as a cropper returns it, is first written to a cache file.
			String path = FileUtil.getPath(this, data.getData());
			if (path != null) {
				ep.addPhoto(new File(path));
			} else if (data.getExtras() != null) {
				Bitmap bmp = data.getExtras().getParcelable("data");
				if (bmp != null) {
					ep.addPhoto(BitmapTool.Bitmap2File(this, bmp));
				}
			}
		}
	}
}
