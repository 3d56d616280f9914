/*
 * Collects a student's custom training request from a form and posts it as JSON to the server.
 * initView binds the views and routes every row and the publish button to this activity's onClick.
 * Two-value fields (unit, property, direction) flip in place, type and level come from bottom
 * popup windows through listeners, and the date comes back from DatePickActivity through
 * onActivityResult. publish checks the required fields, then fills an AddStuPublishRequest from
 * the form, stored user info and LBSManager location, and sends it. Both callbacks restore the
 * dialog and the button, and the screen closes only when result_code is "0".
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.AddStuPublishRequest;
import com.valsazo.iart.network.response.BaseResponse;
import com.valsazo.iart.util.CommonUtils;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.dialog.PickLevelWindow;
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
 * 我来定 学生自定义培训
 */
public class DecisionStudentActivity extends CommonTopBarActivity implements
		View.OnClickListener {

	private EditText  edTitle, edPrice, edAddr,
			edMobile, edQQ, edRemark;
	private LinearLayout llUnit, llproperty, llType, llDirection,
			llLevel, llDate;
	private TextView tvUnit, tvProperty, tvType, tvDirection, tvLevel, tvDate;

	private Button btnPublish;

	/**
	 * Created once in initView; their listeners write the picked text straight into tvType and
	 * tvLevel, which publish later checks for emptiness.
	 */
	private PickTypeWindow typeWindow;
	private PickLevelWindow levelWindow;

	/**
	 * Passed to startActivityForResult for the date picker and matched again in onActivityResult.
	 */
	private static final int REQ_PICK_DATE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decision);

		// Must run after setContentView, because findViewById only finds views in the inflated
		// layout.
		initView();
	}

	public void initView() {

		initTopBar("我来定 学生自定义培训");

		edTitle = (EditText) findViewById(R.id.edDecisionStuTitle);
		edPrice = (EditText) findViewById(R.id.edDecisionStuPrice);
		llUnit = (LinearLayout) findViewById(R.id.llDecisionStuUnit);
		tvUnit = (TextView) findViewById(R.id.tvDecisionStuUnit);
		llproperty = (LinearLayout) findViewById(R.id.llDecisionStuProperty);
		tvProperty = (TextView) findViewById(R.id.tvDecisionStuProperty);
		llType = (LinearLayout) findViewById(R.id.llDecisionStuType);
		tvType = (TextView) findViewById(R.id.tvDecisionStuType);
		llDirection = (LinearLayout) findViewById(R.id.llDecisionStuDirection);
		tvDirection = (TextView) findViewById(R.id.tvDecisionStuDirection);
		llLevel = (LinearLayout) findViewById(R.id.llDecisionStuLevel);
		tvLevel = (TextView) findViewById(R.id.tvDecisionStuLevel);
		llDate = (LinearLayout) findViewById(R.id.llDecisionStuDate);
		tvDate = (TextView) findViewById(R.id.tvDecisionStuDate);
		edAddr = (EditText) findViewById(R.id.edDecisionStuAddr);
		edMobile = (EditText) findViewById(R.id.edDecisionStuMobile);
		edQQ = (EditText) findViewById(R.id.edDecisionStuQQ);
		edRemark = (EditText) findViewById(R.id.edDecisionStuRemark);
		btnPublish = (Button) findViewById(R.id.btnDecisionStuPublish);

		// All rows and the button share one onClick, which dispatches on the view id.
		llUnit.setOnClickListener(this);
		llproperty.setOnClickListener(this);
		llType.setOnClickListener(this);
		llDirection.setOnClickListener(this);
		llLevel.setOnClickListener(this);
		llDate.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		
		typeWindow = new PickTypeWindow(DecisionStudentActivity.this);
		typeWindow.setOnPickTypeListener(new PickTypeWindow.OnPickTypeListener(){

			@Override
			public void pickType(String type) {
				tvType.setText(type);
			}
			
		});
		
		levelWindow = new PickLevelWindow(DecisionStudentActivity.this);
		levelWindow.setOnPickLevelListener(new PickLevelWindow.OnPickLevelListener(){

			@Override
			public void pickLevel(String level) {
				tvLevel.setText(level);
			}
			
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Alternates between two values: "节" becomes "课程", and any other text, including the
		// layout's initial text, becomes "节".
		case R.id.llDecisionStuUnit:
			String unit = tvUnit.getText().toString();
			tvUnit.setText("节".equals(unit) ? "课程" : "节");
			break;
		case R.id.llDecisionStuProperty:
			String property = tvProperty.getText().toString();
			tvProperty.setText("普通".equals(property) ? "军令状" : "普通");
			// Tests the value from before the flip, so the toast appears only when switching from
			// "普通" to "军令状".
			if("普通".equals(property)) {
				T.showShort(this, "必须完成任务才能全额付款");
			}
			break;
		case R.id.llDecisionStuType:
			// The keyboard is hidden first so it does not cover the popup shown at the bottom.
			CommonUtils.hideSoftInput(this);
			typeWindow.showAtBottom();
			break;
		case R.id.llDecisionStuDirection:
			String direction = tvDirection.getText().toString();
			tvDirection.setText("专业".equals(direction) ? "兴趣" : "专业");
			break;
		case R.id.llDecisionStuLevel:
			CommonUtils.hideSoftInput(this);
			levelWindow.showAtBottom();
			break;
		case R.id.llDecisionStuDate:
			startActivityForResult(new Intent(DecisionStudentActivity.this, DatePickActivity.class),REQ_PICK_DATE);
			break;
		case R.id.btnDecisionStuPublish:

			publish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQ_PICK_DATE:
			// A cancelled pick leaves the previous date text unchanged.
			if(resultCode == RESULT_OK) {
				tvDate.setText(data.getStringExtra("date"));
			}
			break;
		}
	}

	public void publish() {

		// Checks run in order and stop at the first empty field, so only one toast appears. Unit,
		// property, direction, address, QQ and remarks are not required here.
		if(TextUtils.isEmpty(edTitle.getText())) {
			T.showShort(this, "标题为空");
			return;
		} else if(TextUtils.isEmpty(edPrice.getText())) {
			T.showShort(this, "价格为空");
			return;
		} else if(TextUtils.isEmpty(tvType.getText())) {
			T.showShort(this, "类型为空");
			return;
		} else if(TextUtils.isEmpty(tvLevel.getText())) {
			T.showShort(this, "水平为空");
			return;
		} else if(TextUtils.isEmpty(tvDate.getText())) {
			T.showShort(this, "日期为空");
			return;
		} else if(TextUtils.isEmpty(edMobile.getText())) {
			T.showShort(this, "联系方式为空");
			return;
		}
		
		// An empty remark is replaced in the field itself, so the request always carries a
		// non-empty value. The field keeps "无" if publishing fails.
		if(TextUtils.isEmpty(edRemark.getText())) {
			edRemark.setText("无");
		}
		
		ProgressDialogUtil.showProgressDlg(this, "发布中");

		// Disabled to block duplicate posts while the request is in flight; both callbacks enable
		// it again.
		btnPublish.setEnabled(false);
		
		AddStuPublishRequest req = new AddStuPublishRequest();
		req.user_id = UserInfoManager.getUserId(this)+"";
		req.title = edTitle.getText().toString();
		req.hope_start_time = tvDate.getText().toString();
		req.hope_price = edPrice.getText().toString();
		req.property = tvProperty.getText().toString();
		req.unit = tvUnit.getText().toString();
		req.type = tvType.getText().toString();
		req.direction = tvDirection.getText().toString();
		req.current_level = tvLevel.getText().toString();
		req.mobile = edMobile.getText().toString();
		req.qq = edQQ.getText().toString();
		req.address = edAddr.getText().toString();
		
		// City code and name come from LBSManager's current state; this form has no city field.
		LBSManager m = LBSManager.getLBSManager(this);
		req.city_code = m.cityCode;
		req.city_name = m.pickCity;
		
		LBSManager lbs = LBSManager.getLBSManager(this);
		req.latitude = lbs.latitude + "";
		req.longitude = lbs.longitude + "";
		
		req.remarks = edRemark.getText().toString();
		// Uses user_name when nick_name is null or empty.
		if(TextUtils.isEmpty(UserInfoManager.getUserInfo(this).nick_name)) {
			req.nick_name = UserInfoManager.getUserInfo(this).user_name;
		} else {
			req.nick_name = UserInfoManager.getUserInfo(this).nick_name;
		}
		
		// The JSON body is encoded as UTF-8 so the Chinese field values are sent intact.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ADD_STU_PUBLISH, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resp) {

				ProgressDialogUtil.dismissProgressDlg();
				btnPublish.setEnabled(true);
				
				// A non-200 status or a null body only closes the dialog, with no message.
				if (resp.statusCode == 200 && resp.result != null) {
					BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
					// A result_code of "0" counts as success: a toast, then finish. Any other code
					// shows the server's result_desc and keeps the form open for another try.
					if ("0".equals(bean.result_code)) {
						T.showShort(DecisionStudentActivity.this, "发布成功");
						
						finish();
					} else {
						T.showShort(DecisionStudentActivity.this, bean.result_desc);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {

				// Restores only the dialog and the button; no toast is shown on failure.
				ProgressDialogUtil.dismissProgressDlg();
				btnPublish.setEnabled(true);
				
			}

		});
		
	}

}
