/*
 * Lets an organisation compose a training class and post it as JSON to the course-creation
 * endpoint. initView binds the form, preloads the city label from LBSManager and wires up the type
 * popup. onClick either flips two-state labels or starts picker activities for teacher, start
 * date, city and map location. onActivityResult copies their results into labels and into the
 * fields teacherId, lat and lng. publish requires those values first, builds an AddCourseRequest
 * from the form and stored user info, and sends it. Both callbacks restore the dialog and the
 * button, and the screen closes only when result_code is "0".
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.AddCourseRequest;
import com.valsazo.iart.network.response.BaseResponse;
import com.valsazo.iart.util.CommonUtils;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.dialog.PickTypeWindow;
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
 * 我来定 机构教师发布培训班
 */
public class DecisionTeacherActivity extends CommonTopBarActivity implements
		View.OnClickListener {

	private EditText  edTitle, edOldPrice, edNewPrice, edMobile, edQQ, edSchedule,
			edRemark,edAddr,edAllCount;
	
	private LinearLayout llUnit, llNewUnit,llType, llDire, llStartTime,llCity,llAddr,llTeacher;
	private TextView tvUnit, tvNewUnit, tvDire, tvStartTime,tvCity,tvTeacher;
	private TextView tvType;

	private Button btnPublish;
	
	private PickTypeWindow typeWindow;

	/**
	 * Both stay 0 until the map screen returns a point; publish treats 0 in either as no point
	 * picked.
	 */
	private double lat,lng;//纬度，经度
	/**
	 * Request codes for the picker activities, each matched in onActivityResult; the map screen
	 * uses MapActivity.REQ_PICK_LATLNG instead.
	 */
	private static final int REQ_PICK_DATE = 11;
	private static final int REQ_PICK_TEACHER = 12;
	private static final int REQ_PICK_CITY = 13;

	/**
	 * Set from the teacher picker's "teacherId" extra, which defaults to 0 when absent, and sent
	 * as teacher_id.
	 */
	private int teacherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decision_teacher);

		initView();
	}

	public void initView() {

		initTopBar("我来定 培训班发布");

		edTitle = (EditText) findViewById(R.id.edDeciOrgTitle);
		llTeacher = (LinearLayout) findViewById(R.id.llDeciOrgTeacher);
		tvTeacher = (TextView) findViewById(R.id.tvDeciOrgTeacher);
		edOldPrice = (EditText) findViewById(R.id.edDeciOrgOldPrice);
		edNewPrice = (EditText) findViewById(R.id.edDeciOrgNewPrice);
		llUnit = (LinearLayout) findViewById(R.id.llDeciOrgUnit);
		tvUnit = (TextView) findViewById(R.id.tvDeciOrgUnit);
		llNewUnit = (LinearLayout) findViewById(R.id.llDeciOrgNewUnit);
		tvNewUnit = (TextView) findViewById(R.id.tvDeciOrgNewUnit);
		llType = (LinearLayout) findViewById(R.id.llDeciOrgType);
		tvType = (TextView) findViewById(R.id.tvDeciOrgType);
		llDire = (LinearLayout) findViewById(R.id.llDeciOrgDire);
		tvDire = (TextView) findViewById(R.id.tvDeciOrgDire);
		llStartTime = (LinearLayout) findViewById(R.id.llDeciOrgStartTime);
		tvStartTime = (TextView) findViewById(R.id.tvDeciOrgStartTime);
		edSchedule = (EditText) findViewById(R.id.edDeciOrgSchedule);
		llCity = (LinearLayout) findViewById(R.id.llDeciOrgCity);
		tvCity = (TextView) findViewById(R.id.tvDeciOrgCity);
		edAddr = (EditText) findViewById(R.id.edDeciOrgAddr);
		llAddr = (LinearLayout) findViewById(R.id.llDeciOrgAddr);
		edMobile = (EditText) findViewById(R.id.edDeciOrgMobile);
		edQQ = (EditText) findViewById(R.id.edDeciOrgQQ);
		edAllCount = (EditText) findViewById(R.id.edDeciOrgAllCount);
		edRemark = (EditText) findViewById(R.id.edDeciOrgRemark);
		btnPublish = (Button) findViewById(R.id.btnDeciOrgPublish);

		llTeacher.setOnClickListener(this);
		llUnit.setOnClickListener(this);
		llNewUnit.setOnClickListener(this);
		llType.setOnClickListener(this);
		llDire.setOnClickListener(this);
		llStartTime.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llAddr.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		
		// The city label starts with LBSManager's pickCity. Choosing a city later changes only
		// this label.
		tvCity.setText(LBSManager.getLBSManager(this).pickCity);
		
		typeWindow = new PickTypeWindow(DecisionTeacherActivity.this);
		typeWindow.setOnPickTypeListener(new PickTypeWindow.OnPickTypeListener(){

			@Override
			public void pickType(String type) {
				tvType.setText(type);
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.llDeciOrgTeacher:
			startActivityForResult(new Intent(this,PickTeacherActivity.class),REQ_PICK_TEACHER);
			break;
		// Both unit rows share one toggle based on tvUnit's current text, so the two labels always
		// match. For example, "节" turns both into "课程".
		case R.id.llDeciOrgUnit:
		case R.id.llDeciOrgNewUnit:
			String unit = tvUnit.getText().toString();
			tvUnit.setText("节".equals(unit) ? "课程" : "节");
			tvNewUnit.setText("节".equals(unit) ? "课程" : "节");
			break;
		case R.id.llDeciOrgType:
			CommonUtils.hideSoftInput(this);
			typeWindow.showAtBottom();
			break;
		case R.id.llDeciOrgDire:
			String direction = tvDire.getText().toString();
			tvDire.setText("专业".equals(direction) ? "兴趣" : "专业");
			break;
		case R.id.llDeciOrgStartTime:
			startActivityForResult(new Intent(DecisionTeacherActivity.this, DatePickActivity.class),REQ_PICK_DATE);
			break;
		case R.id.llDeciOrgCity:
			startActivityForResult(new Intent(DecisionTeacherActivity.this,CityListActivity.class),REQ_PICK_CITY);
			break;
		case R.id.llDeciOrgAddr:
			Intent it = new Intent(this, MapActivity.class);
			// A coordinate is passed on only once it is non-zero, so on the first visit the map
			// opens without extras.
			if(lat != 0) 
				it.putExtra("lat", lat);
			if(lng != 0)
				it.putExtra("lng", lng);
			
			startActivityForResult(it, MapActivity.REQ_PICK_LATLNG);
			break;
		case R.id.btnDeciOrgPublish:

			publish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A non-OK result is ignored for every request code.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_PICK_DATE:
					tvStartTime.setText(data.getStringExtra("date"));
				break;
			case REQ_PICK_TEACHER:
				// The label takes the picker's "date" extra; the id is read separately from
				// "teacherId".
				tvTeacher.setText(data.getStringExtra("date"));
				teacherId = data.getIntExtra("teacherId", 0);
				break;
			case REQ_PICK_CITY:
				tvCity.setText(data.getStringExtra("city"));
				break;
			case MapActivity.REQ_PICK_LATLNG:
				// Null data keeps the earlier coordinates.
				if(data != null) {
					lat = data.getDoubleExtra("lat", 0);
					lng = data.getDoubleExtra("lng", 0);
				}
				break;
			}
		}
	}

	public void publish() {

		// Checks stop at the first empty field and show one toast. Old price, QQ and remarks are
		// optional, and unit and direction are not checked.
		if (TextUtils.isEmpty(edTitle.getText())) {
			T.showShort(this, "标题为空");
			return;
		} else if (TextUtils.isEmpty(tvType.getText())) {
			T.showShort(this, "类型为空");
			return;
		} else if (TextUtils.isEmpty(tvTeacher.getText())) {
			T.showShort(this, "指导教师为空");
			return;
		} else if (TextUtils.isEmpty(tvStartTime.getText())) {
			T.showShort(this, "日期为空");
			return;
		} else if (TextUtils.isEmpty(edAddr.getText())) {
			T.showShort(this, "详细地址为空");
			return;
		} else if (TextUtils.isEmpty(edMobile.getText())) {
			T.showShort(this, "联系方式为空");
			return;
		} else if (TextUtils.isEmpty(edSchedule.getText())) {
			T.showShort(this, "课程安排为空");
			return;
		} else if(TextUtils.isEmpty(edNewPrice.getText())) {
			T.showShort(this, "价钱为空");
			return;
		} else if(TextUtils.isEmpty(edAllCount.getText())) {
			T.showShort(this, "开班人数为空");
			return;
		} else if(lat == 0 || lng == 0) {
			T.showShort(this, "请进行地图选点");
			return;
		}
		
		ProgressDialogUtil.showProgressDlg(this, "创建中");
		// Disabled to prevent a second post while this one is running; both callbacks enable it
		// again.
		btnPublish.setEnabled(false);
		
		AddCourseRequest req = new AddCourseRequest();
		req.user_id = UserInfoManager.getUserId(this)+"";
		req.subject = edTitle.getText().toString();
		// organize_name falls back to user_name when nick_name is null or empty.
		if(TextUtils.isEmpty(UserInfoManager.getUserInfo(this).nick_name)) {
			req.organize_name = UserInfoManager.getUserInfo(this).user_name;
		} else {
			req.organize_name = UserInfoManager.getUserInfo(this).nick_name;
		}
		req.teacher = tvTeacher.getText().toString();
		// Sends "0" when no teacher was picked through the picker.
		req.teacher_id = teacherId+"";
		req.start_time = tvStartTime.getText().toString();
		req.student_schedule = edSchedule.getText().toString();
		
		req.old_price = edOldPrice.getText().toString();
		req.new_price = edNewPrice.getText().toString();
		req.unit = tvUnit.getText().toString();
		req.type = tvType.getText().toString();
		req.direction = tvDire.getText().toString();
		req.mobile = edMobile.getText().toString();
		req.qq = edQQ.getText().toString();
		req.address = edAddr.getText().toString();
		// City code and name are read from LBSManager, not from the tvCity label.
		req.city_code = LBSManager.getLBSManager(this).cityCode;
		req.city_name = LBSManager.getLBSManager(this).pickCity;
		// Coordinates are sent as decimal strings through concatenation, so 31.2 becomes "31.2".
		req.latitude = lat+"";
		req.longitude = lng+"";
		req.remarks = edRemark.getText().toString();
		req.all_count = edAllCount.getText().toString();
		
		RequestParams params = new RequestParams("utf-8");
		try {
			
			// Logs the full JSON body under the tag "IART"; toJson is called again to build the
			// body.
			Log.i("IART", req.toJson());
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ADD_COURSE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {

				ProgressDialogUtil.dismissProgressDlg();
				btnPublish.setEnabled(true);
				
				// A non-200 status or a null body only closes the dialog, with no message.
				if (resp.statusCode == 200 && resp.result != null) {
					BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
					// A result_code of "0" means success: a toast, then finish. Other codes show
					// result_desc and keep the form open.
					if ("0".equals(bean.result_code)) {
						T.showShort(DecisionTeacherActivity.this, "创建成功");
						
						finish();
					} else {
						T.showShort(DecisionTeacherActivity.this, bean.result_desc);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {

				ProgressDialogUtil.dismissProgressDlg();
				btnPublish.setEnabled(true);
				// Unlike the student form, a failure also shows the library's error message.
				T.showShort(DecisionTeacherActivity.this, msg);
			}

		});
		
		
	}

}
