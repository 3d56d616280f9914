/*
 * Runs a keyword search for one of four result kinds, chosen by the starting Intent's "type"
 * extra, and shows the hits in a single ListView. search posts the keyword with location and city
 * from LBSManager as a utf-8 JSON body, then parses the reply with the response class that matches
 * type. Each update method swaps in its own adapter and an item click listener that opens the
 * detail screen for that kind. A later search therefore replaces both the earlier list and its
 * click handling.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.valsazo.iart.adapter.ClassroomListAdapter;
import com.valsazo.iart.adapter.FindCourseListAdapter;
import com.valsazo.iart.adapter.FindStuListAdapter;
import com.valsazo.iart.adapter.OrganizeListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.network.bean.OrganizeInfo;
import com.valsazo.iart.network.bean.StuPublishInfo;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.request.SearchRequest;
import com.valsazo.iart.network.response.ClassroomListResponse;
import com.valsazo.iart.network.response.OrganizeListResponse;
import com.valsazo.iart.network.response.StuPublishResponse;
import com.valsazo.iart.network.response.TrainingClassListResponse;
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

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends CommonTopBarActivity implements View.OnClickListener {
	/** 4:艺术园，5:教室，2：课程，3：学生发布 */
	public static final int TYPE_COURSE = 2;
	/**
	 * These values are sent as the request's type field and also select the response parser.
	 */
	public static final int TYPE_STU_PUBLISH = 3;
	public static final int TYPE_ART_GARDEN = 4;
	public static final int TYPE_CLASSROOM = 5;

	private Button btn;
	private EditText ed;
	private ListView lv;

	/**
	 * One of the TYPE_ constants, fixed for the screen's lifetime once initData reads it.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView runs first; initData only reads the Intent and needs no views.
		initView();
		initData();
	}

	public void initView() {
		initTopBar("搜索");
		ed = (EditText) findViewById(R.id.edSearch);
		btn = (Button) findViewById(R.id.btnSearch);
		lv = (ListView) findViewById(R.id.lvSearch);
		btn.setOnClickListener(this);
	}

	public void initData() {
		// With no "type" extra, the art garden kind is searched.
		type = getIntent().getIntExtra("type", TYPE_ART_GARDEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// Only empty input is rejected; whitespace-only text is sent as typed.
			if (TextUtils.isEmpty(ed.getText())) {
				T.showShort(this, "内容为空");
				return;
			}
			search();
			break;
		}
	}

	public void search() {
		ProgressDialogUtil.showProgressDlg(this, "加载中");
		// The search button stays disabled until a callback runs, so this screen has one request
		// pending at a time.
		btn.setEnabled(false);
		final String keyword = ed.getText().toString();
		SearchRequest req = new SearchRequest();
		// Coordinates become strings by concatenation, and the city comes from a different
		// LBSManager accessor, getLBSManager.
		req.latitude = LBSManager.getInstance(this).latitude + "";
		req.longitude = LBSManager.getInstance(this).longitude + "";
		req.city_name = LBSManager.getLBSManager(this).pickCity;
		req.search_str = keyword;
		// Sent as a string, e.g. TYPE_CLASSROOM goes out as "5".
		req.type = type + "";
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_SEARCH, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btn.setEnabled(true);
				T.showShort(SearchActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgressDlg();
				btn.setEnabled(true);
				if (responseInfo.statusCode == HttpStatus.SC_OK && responseInfo.result != null) {
					// The same type that went into the request picks the response class; a type
					// outside the four constants matches no case, so nothing is shown.
					switch (type) {
					case TYPE_ART_GARDEN:
						OrganizeListResponse organizeBean = new Gson().fromJson(responseInfo.result, OrganizeListResponse.class);
						if ("0".equals(organizeBean.result_code)) {
							updateArtView(organizeBean.data);
						} else {
							T.showShort(SearchActivity.this, organizeBean.result_desc);
						}
						break;
					case TYPE_CLASSROOM:
						ClassroomListResponse classroomBean = new Gson().fromJson(responseInfo.result, ClassroomListResponse.class);
						if ("0".equals(classroomBean.result_code)) {
							updateClassroomView(classroomBean.data);
						} else {
							T.showShort(SearchActivity.this, classroomBean.result_desc);
						}
						break;
					case TYPE_COURSE:
						TrainingClassListResponse courseBean = new Gson().fromJson(responseInfo.result, TrainingClassListResponse.class);
						if ("0".equals(courseBean.result_code)) {
							updateCourseView(courseBean.data);
						} else {
							T.showShort(SearchActivity.this, courseBean.result_desc);
						}
						break;
					case TYPE_STU_PUBLISH:
						StuPublishResponse publishBean = new Gson().fromJson(responseInfo.result, StuPublishResponse.class);
						if ("0".equals(publishBean.result_code)) {
							updateStuPublishView(publishBean.data);
						} else {
							T.showShort(SearchActivity.this, publishBean.result_desc);
						}
						break;
					}

				}

			}
		});
	}

	/**
	 * 更新教室
	 */
	public void updateClassroomView(List<ClassroomInfo> data) {
		// An empty or null list only adds a notice; the adapter is still set with this data,
		// replacing the previous results.
		if (null == data || data.size() <= 0) {
			T.showShort(this, "未搜索到相关信息");
		}
		lv.setAdapter(new ClassroomListAdapter(this, data));

		// The listener reads the clicked item back from the adapter and passes the whole
		// ClassroomInfo as the "info" extra.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassroomInfo info = (ClassroomInfo) parent.getItemAtPosition(position);
				// This local Intent named data hides the list parameter of the same name inside
				// the listener.
				Intent data = new Intent(SearchActivity.this, ClassroomDetailActivity.class);
				data.putExtra("info", info);
				startActivity(data);
			}
		});
	}

	/**
	 * 更新课程
	 */
	public void updateCourseView(List<TrainingClassInfo> data) {
		if (null == data || data.size() <= 0) {
			T.showShort(this, "未搜索到相关信息");
		}
		lv.setAdapter(new FindCourseListAdapter(this, data));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Course detail receives the item as "data" plus a "from" marker naming this entry
				// point.
				Intent data = new Intent(SearchActivity.this, CourseDetailStudentActivity.class);
				data.putExtra("data", (TrainingClassInfo) parent.getItemAtPosition(position));
				data.putExtra("from", CourseDetailStudentActivity.FROM_FIND_TRAINING);
				startActivity(data);
			}
		});
	}

	/**
	 * 更新学生发布
	 */
	public void updateStuPublishView(List<StuPublishInfo> data) {
		// Same empty-result handling as the classroom list.
		if (null == data || data.size() <= 0) {
			T.showShort(this, "未搜索到相关信息");
		}
		lv.setAdapter(new FindStuListAdapter(this, data));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the item's id and status travel to the detail screen, along with the "from"
				// marker.
				StuPublishInfo info = (StuPublishInfo) parent.getItemAtPosition(position);
				Intent data = new Intent(SearchActivity.this, PublishDetailActivity.class);
				data.putExtra("from", PublishDetailActivity.FROM_FIND_STUDENT);
				data.putExtra("id", info.id);
				data.putExtra("status", info.status);
				startActivity(data);
			}
		});
	}

	/**
	 * 更新艺术园
	 */
	public void updateArtView(List<OrganizeInfo> data) {
		// Same empty-result handling as the classroom list.
		if (null == data || data.size() <= 0) {
			T.showShort(this, "未搜索到相关信息");
		}
		lv.setAdapter(new OrganizeListAdapter(this, data));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrganizeInfo info = (OrganizeInfo) parent.getItemAtPosition(position);
				// Only the organization id is passed to the detail screen.
				Intent it = new Intent(SearchActivity.this, OrganizeDetailActivity.class);
				it.putExtra("id", info.id);
				startActivity(it);
			}
		});
	}
}
