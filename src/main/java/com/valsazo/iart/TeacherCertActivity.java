/*
 * Collects up to four certificate photos in an EditPhotoLayout and uploads them all in one request
 * when the top-right button is pressed. Photos picked elsewhere come back through onActivityResult
 * and are appended to the layout via addPhoto. On a successful upload the returned urls are joined
 * into one comma-separated string and handed back to the caller as the "data" extra, and then the
 * activity closes.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.valsazo.iart.network.NetConstants;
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

public class TeacherCertActivity extends CommonTopBarActivity {

	private static final int REQ_PICK_CITY = 0x0d;
	private EditPhotoLayout ep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_cert);
		initTop();
		initView();
	}

	public void initTop() {
		initTopBar("认证图片");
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
		ep = (EditPhotoLayout) findViewById(R.id.epTeacherCert);
		// The layout accepts at most four photos.
		ep.setMaxCount(4);
	}

	/**
	 * Each photo is recompressed to a JPEG at quality 60 and added with its list index as the key,
	 * so three photos go out as "0", "1" and "2". A photo whose compression throws is left out and
	 * its index is skipped. The dialog opens before the loop and is closed in both callbacks.
	 */
	public void upPhoto() {
		ProgressDialogUtil.showProgressDlg(this, "上传图片");
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("business_type", "user_photo");
		for (int i = 0; i < ep.getPhotoList().size(); i++) {
			File f;
			try {
				f = ep.getPhotoList().get(i);
				String path = PictureUtil.compressImage(TeacherCertActivity.this,
						f.getPath(), f.getName() + ".jpg", 60);
				f = new File(path);
				rp.addBodyParameter(i + "", f);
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
						T.showShort(TeacherCertActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						if (resp.statusCode == HttpStatus.SC_OK
								&& resp.result != null) {
							Gson gson = new Gson();
							FileUploadResponse bean = gson.fromJson(resp.result,
									FileUploadResponse.class);
							// Success needs code "0" and at least one returned url; an empty list
							// falls through to the error toast.
							if ("0".equals(bean.result_code) && bean.data!=null&&bean.data.size()>0) {
								// join the uploaded urls with commas
								StringBuilder sb = new StringBuilder();
								for(String u:bean.data){
									sb.append(u).append(",");
								}
								if(sb.length()>0){
									// Removes only the trailing comma, so the urls a and b become
									// "a,b".
									sb.deleteCharAt(sb.lastIndexOf(","));
								}
								Intent it = new Intent();
								it.putExtra("data", sb.toString());
								setResult(RESULT_OK, it);
								finish();
							} else {
								T.showShort(TeacherCertActivity.this,
										bean.result_desc);
							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 share one path: a file path when the Uri resolves, otherwise the
		// "data" Bitmap written to a file. Either way the photo is only added to the layout here;
		// nothing is uploaded until the top-right button is pressed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
			case 1: {
				if (data != null) {
					String path = FileUtil.getPath(this, data.getData());
					if (path == null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap bmp = extras.getParcelable("data");
							if (bmp != null) {
								addPhoto(BitmapTool.Bitmap2File(this, bmp));
							}
						}
					} else {
						addPhoto(new File(path));
					}
				}
			}
				break;

			default:
				break;
			}
		}
	}

	public void addPhoto(File f) {
		ep.addPhoto(f);
	}

}
