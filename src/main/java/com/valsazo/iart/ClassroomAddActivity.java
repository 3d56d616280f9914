/*
 * Collects a classroom listing and publishes it in two stages. First every selected photo is
 * compressed and uploaded in parallel. Once all uploads have returned URLs, the form fields, unit,
 * LBSManager city, map coordinates and comma-joined URLs are posted as JSON. Photos reach the form
 * through onActivityResult: a picked image is sent to a crop screen, and the cropped result is
 * added to the EditPhotoLayout. The city label and the coordinates are also filled from the
 * results of the city-list and map screens. On success the activity returns RESULT_OK and closes.
 */
package com.valsazo.iart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.AddClassroomRequest;
import com.valsazo.iart.network.response.BaseResponse;
import com.valsazo.iart.network.response.FileUploadResponse;
import com.valsazo.iart.util.BitmapTool;
import com.valsazo.iart.util.CommonUtils;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

public class ClassroomAddActivity extends CommonTopBarActivity implements View.OnClickListener {
	/**
	 * These are request codes for startActivityForResult. onActivityResult also handles codes 1
	 * and 2 for picked images and MapActivity.REQ_PICK_LATLNG, so all these values must stay
	 * distinct.
	 */
	private static final int REQ_PHOTO_CROP = 14;
	private static final int REQ_PICK_CITY = 13;
	private EditText edTitle, edPrice, edPeople, edOpenTime, edAddr, edDesc, edMobile, edQQ;
	private EditPhotoLayout ep;
	private LinearLayout llUnit, llMap, llCity;
	private TextView tvUnit, tvCity;
	/**
	 * unitIndex indexes units. It only ever grows, and every read takes it modulo the array
	 * length.
	 */
	private String[] units = { "时", "天", "月" };
	private int unitIndex = 0;
	/**
	 * Zero means no point has been picked yet. onClick sends only non-zero values to MapActivity,
	 * and commit refuses to publish while either value is zero.
	 */
	private double lat, lng;
	/**
	 * Holds the uploaded URLs of the current publish attempt and is replaced by a new list on
	 * every upPhoto call.
	 */
	private List<String> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_add);
		initView();
	}

	public void initView() {
		initTop();
		edTitle = (EditText) findViewById(R.id.edRoomAddTitle);
		edPrice = (EditText) findViewById(R.id.edRoomAddPrice);
		llUnit = (LinearLayout) findViewById(R.id.llRoomAddUnit);
		tvUnit = (TextView) findViewById(R.id.tvRoomAddUnit);
		edPeople = (EditText) findViewById(R.id.edRoomAddPeople);
		edOpenTime = (EditText) findViewById(R.id.edRoomAddOpenTime);
		llCity = (LinearLayout) findViewById(R.id.llRoomAddCity);
		tvCity = (TextView) findViewById(R.id.tvRoomAddCity);
		edAddr = (EditText) findViewById(R.id.edRoomAddAddr);
		edDesc = (EditText) findViewById(R.id.edRoomAddDesc);
		edMobile = (EditText) findViewById(R.id.edRoomAddMobile);
		edQQ = (EditText) findViewById(R.id.edRoomAddQQ);
		ep = (EditPhotoLayout) findViewById(R.id.epRoomAdd);
		llMap = (LinearLayout) findViewById(R.id.llRoomMap);

		tvUnit.setText(units[0]);
		// The city label starts as LBSManager's pickCity.
		tvCity.setText(LBSManager.getLBSManager(this).pickCity);
		llUnit.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llMap.setOnClickListener(this);
	}

	public void initTop() {
		initTopBar("出租教室");
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("发布");
		btnTopRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopRight:// 提交
			commit();
			break;
		case R.id.llRoomAddUnit:// 单位
			// Pre-increment then modulo cycles the label. Successive clicks give indices 1, 2,
			// then 3 % 3 = 0, and so on.
			tvUnit.setText(units[++unitIndex % units.length]);
			break;
		case R.id.llRoomAddCity:// 地区:
			startActivityForResult(new Intent(this, CityListActivity.class), REQ_PICK_CITY);
			break;
		case R.id.llRoomMap:// 地图
			Intent it = new Intent(this, MapActivity.class);
			// Extras are added only for a point already chosen, so MapActivity gets no lat or lng
			// on the first visit.
			if (lat != 0) {
				it.putExtra("lat", lat);
			}
			if (lng != 0) {
				it.putExtra("lng", lng);
			}
			startActivityForResult(it, MapActivity.REQ_PICK_LATLNG);
			break;
		}
	}

	public void commit() {
		// Checks run in order and stop at the first empty field, showing one toast for it. Photos
		// and the map point are checked last.
		if (TextUtils.isEmpty(edTitle.getText())) {
			T.showShort(this, "请填写标题");
		} else if (TextUtils.isEmpty(edPrice.getText())) {
			T.showShort(this, "请填写价格");
		} else if (TextUtils.isEmpty(edPeople.getText())) {
			T.showShort(this, "请填写容纳人数");
		} else if (TextUtils.isEmpty(edOpenTime.getText())) {
			T.showShort(this, "请填写房租时间");
		} else if (TextUtils.isEmpty(edAddr.getText())) {
			T.showShort(this, "请填写地址");
		} else if (TextUtils.isEmpty(edDesc.getText())) {
			T.showShort(this, "请填写描述");
		} else if (TextUtils.isEmpty(edMobile.getText())) {
			T.showShort(this, "请填写手机号码");
		} else if (TextUtils.isEmpty(edQQ.getText())) {
			T.showShort(this, "请填写QQ");
		} else if (ep.getPhotoList() == null || ep.getPhotoList().size() <= 0) {
			T.showShort(this, "请添加图片");
		} else if (lat == 0 || lng == 0) {
			T.showShort(this, "请进行地图选点");
		} else {
			if (ep.getPhotoList() != null && ep.getPhotoList().size() > 0) {
				upPhoto();
			} else {
				publish(null);
			}
		}
	}

	/**
	 * Uploads are started in parallel. Each callback appends to the photoList of its own tap, so the
	 * final URL order follows finish order, not the order the photos were added.
	 */
	public void upPhoto() {
		ProgressDialogUtil.showProgressDlg(this, "上传图片");
		photoList = new ArrayList<String>();
		for (int i = 0; i < ep.getPhotoList().size(); i++) {
			File f = ep.getPhotoList().get(i);
			try {
				// If compression throws FileNotFoundException, the uncompressed file is uploaded
				// instead.
				f = new File(PictureUtil.compressImage(this, f.getPath(), f.getName(), 60));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// count is the photo total at this moment. Each callback compares its batch size with
			// it to know when every upload has returned a URL.
			upSinglePhoto(f, i, ep.getPhotoList().size());
		}
	}

	public void upSinglePhoto(File f, final int index, final int count) {
		final List<String> batch = photoList;
		RequestParams params = new RequestParams();
		// The business type and the file go as multipart body parameters, unlike the JSON bodies
		// of the other requests.
		params.addBodyParameter("business_type", "user_photo");
		params.addBodyParameter("pic", f);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_FILE_UPDATE, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(ClassroomAddActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if (resp.statusCode == HttpStatus.SC_OK && resp.result != null) {
					FileUploadResponse bean = new Gson().fromJson(resp.result, FileUploadResponse.class);
					if ("0".equals(bean.result_code) && bean.data != null) {
						// Only the first URL in the response's data is kept for each upload.
						batch.add(bean.data.get(0));
						// Publishing happens only after every upload has succeeded, and only for
						// the latest tap. One failed upload leaves the count short, so nothing is
						// published.
						if (batch == photoList && batch.size() >= count) {
							publish(batch);
						}
					} else {
						T.showShort(ClassroomAddActivity.this, bean.result_desc);
					}
				}
			}
		});
	}

	public void publish(List<String> urls) {
		ProgressDialogUtil.showProgressDlg(this, "发布中");
		AddClassroomRequest req = new AddClassroomRequest();
		// The stored user id is turned into a string by concatenation.
		req.user_id = "" + UserInfoManager.getUserId(this);
		req.title = edTitle.getText().toString();
		req.price = edPrice.getText().toString();
		req.unit = tvUnit.getText().toString();
		req.all_count = edPeople.getText().toString();
		req.open_time = edOpenTime.getText().toString();
		req.city_code = LBSManager.getLBSManager(this).cityCode;
		req.city_name = LBSManager.getLBSManager(this).pickCity;
		req.address = edAddr.getText().toString();
		req.room_describe = edDesc.getText().toString();
		req.mobile = edMobile.getText().toString();
		req.qq = edQQ.getText().toString();
		// Coordinates come from the map result, so 31.2 becomes "31.2".
		req.latitude = lat + "";
		req.longitude = lng + "";
		// Joins the URLs with commas and drops the final one: ["a","b"] builds "a,b,", and
		// deleteCharAt(length-1) leaves "a,b". ClassroomDetailActivity splits room_img on commas
		// to get them back. With null or empty urls, room_img is left unset.
		if (urls != null && urls.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String url : urls) {
				sb.append(url).append(",");
			}
			req.room_img = sb.deleteCharAt(sb.length() - 1).toString();
		}

		RequestParams params = new RequestParams("utf-8");
		try {
			// If UTF-8 encoding fails, the stack trace is printed and the POST goes out without
			// this body.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_CLASSROOM_ADD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if (resp.statusCode == HttpStatus.SC_OK && resp.result != null) {
					BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
					if ("0".equals(bean.result_code)) {
						T.showShort(ClassroomAddActivity.this, "发布成功");
						// RESULT_OK tells the opener to act; ClassroomActivity reloads its list on
						// it.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						T.showShort(ClassroomAddActivity.this, "发布失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(ClassroomAddActivity.this, msg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, and results without an Intent, are ignored for every request code.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 2:
			case 1: {// 选取的图片
				// A picked image is located through its content URI. If no file path resolves, a
				// Bitmap in the "data" extra is written to a file instead. Either way the file
				// goes to cropping, not straight into the photo list.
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
				break;
			}
			case REQ_PICK_CITY:// 城市选择
				// Only the label changes; publish still takes city_code and city_name from
				// LBSManager.
				tvCity.setText(data.getStringExtra("city"));
				break;
			case REQ_PHOTO_CROP: {// 图片裁剪
				String croppedPath = FileUtil.getPath(this, data.getData());
				if (croppedPath == null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bmp = extras.getParcelable("data");
						if (bmp != null) {
							ep.addPhoto(BitmapTool.Bitmap2File(this, bmp));
						}
					}
				} else {
					// The cropped file is added as the resolved path with ".jpg" appended. When no
					// path resolves, a Bitmap in the "data" extra is written to a file and added
					// instead.
					ep.addPhoto(new File(croppedPath + ".jpg"));
				}
				break;
			}
			case MapActivity.REQ_PICK_LATLNG:// 地图选点
				// A missing extra defaults to 0, which commit treats as no point chosen.
				lat = data.getDoubleExtra("lat", 0);
				lng = data.getDoubleExtra("lng", 0);
				break;
			}
		}
	}

	public void addPhoto(File f) {
		// The crop result comes back to onActivityResult as REQ_PHOTO_CROP, where the cropped
		// image is added to ep.
		CommonUtils.startPhotoCrop(this, Uri.fromFile(f), REQ_PHOTO_CROP);
	}
}
