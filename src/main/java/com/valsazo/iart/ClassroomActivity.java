/*
 * Shows classrooms for rent near the user: on create it sets up the top bar, the list and the rent
 * button, then posts LBSManager's latitude, longitude and picked city as a JSON body and fills the
 * list from the reply. Tapping a row opens the detail screen with that row's ClassroomInfo. The
 * top-right and rent buttons first require a logged-in user. A publish started from here with
 * request code 1 reloads the list when it returns RESULT_OK.
 */
package com.valsazo.iart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.valsazo.iart.adapter.ClassroomListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.network.request.ClassroomListRequest;
import com.valsazo.iart.network.response.ClassroomListResponse;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

public class ClassroomActivity extends CommonTopBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView lvClassroom;
	private Button btnRent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom);
		initTitleBar();
		initView();
		// Runs after initView because the reply callback writes into lvClassroom, which must
		// already be bound.
		getClassroomList();
	}

	/**
	 * 初始化标题
	 */
	public void initTitleBar() {
		initTopBar("租教室");
		// btnTopRight and btnTopSearch come from CommonTopBarActivity. Both are made visible here
		// and handled by this activity's onClick.
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("我的教室");
		btnTopRight.setOnClickListener(this);

		btnTopSearch.setVisibility(View.VISIBLE);
		btnTopSearch.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		lvClassroom = (ListView) findViewById(R.id.lvClassroom);
		btnRent = (Button) findViewById(R.id.btnClassroomRent);

		lvClassroom.setOnItemClickListener(this);
		btnRent.setOnClickListener(this);
	}

	/**
	 * 教室列表
	 */
	public void getClassroomList() {
		ProgressDialogUtil.showProgressDlg(this, "加载中");
		ClassroomListRequest req = new ClassroomListRequest();
		// Coordinates are sent as strings built by concatenation, so a latitude of 31.2 becomes
		// "31.2". The city is LBSManager's pickCity.
		req.latitude = "" + LBSManager.getLBSManager(this).latitude;
		req.longitude = "" + LBSManager.getLBSManager(this).longitude;
		req.city_name = LBSManager.getLBSManager(this).pickCity;

		RequestParams params = new RequestParams("utf-8");
		try {
			// The body is the request's JSON encoded as UTF-8. If encoding fails, the stack trace
			// is printed and the POST is still sent without that body.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_CLASSROOM_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(ClassroomActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// Only an HTTP 200 with a body is parsed, and the list changes only when
				// result_code is "0". Otherwise the dialog closes and nothing else is shown.
				if (resp.statusCode == HttpStatus.SC_OK && resp.result != null) {
					ClassroomListResponse bean = new Gson().fromJson(resp.result, ClassroomListResponse.class);
					if ("0".equals(bean.result_code)) {
						updateView(bean.data);
					}
				}
			}
		});
	}

	/**
	 * 更新视图
	 */
	public void updateView(List<ClassroomInfo> data) {
		// For null or empty data a toast appears, but an adapter is still built and set, replacing
		// any earlier list.
		if (data == null || data.size() <= 0) {
			T.showShort(this, "无数据显示");
		}
		ClassroomListAdapter adapter = new ClassroomListAdapter(this, data);
		lvClassroom.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTopSearch:// 搜索
			Intent searchIntent = new Intent(this, SearchActivity.class);
			searchIntent.putExtra("type", SearchActivity.TYPE_CLASSROOM);
			startActivity(searchIntent);
			break;
		case R.id.btnTopRight:// 我的教室
			// Without a login the user goes to LoginActivity instead. The requested screen is not
			// opened afterwards, so the button must be tapped again.
			if (!UserInfoManager.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, MyClassroomActivity.class));
			}
			break;
		case R.id.btnClassroomRent:// 发布教室
			if (!UserInfoManager.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Request code 1 ties this launch to onActivityResult below. ClassroomAddActivity
				// sets RESULT_OK only after a successful publish.
				startActivityForResult(new Intent(this, ClassroomAddActivity.class), 1);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's item, so the adapter must hold ClassroomInfo
		// objects. The item goes out under the key "info", which ClassroomDetailActivity reads
		// back.
		ClassroomInfo info = (ClassroomInfo) parent.getItemAtPosition(position);
		Intent it = new Intent(this, ClassroomDetailActivity.class);
		it.putExtra("info", info);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// The list is reloaded from the server rather than updated locally, so it shows
				// the server's copy of the new classroom.
				getClassroomList();
			}
			break;
		}

	}
}
