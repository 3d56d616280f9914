/*
 * Lists the training classes of one organisation. onCreateView reads the organisation id from the
 * arguments and wires up the list. It then posts a JSON request with that id as user_id, plus the
 * location and picked city from LBSManager. A reply with result_code "0" gives the list a new
 * adapter over the returned classes. Tapping a row opens that class's detail screen, with
 * FROM_ORGANIZE_DETAIL as where it was opened from.
 */
package com.valsazo.iart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.iart.CourseDetailStudentActivity;
import com.valsazo.iart.R;
import com.valsazo.iart.adapter.FindCourseListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.request.TrainingClassListRequest;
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

import org.apache.http.entity.StringEntity;

/**
 * 机构开设的培训班
 */
public class OrganizeCourseFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Organisation id from the "id" argument; it is set in initData and read when the request is
	 * built.
	 */
	private int id;
	
	private ListView lvCourse;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_organize_course, container, false);
		// initData and initView must run before the request: the request needs id, and updateView
		// needs lvCourse.
		initData();
		initView(view);
		getTrainingClassList();
		return view;
	}
	
	public void initData() {
		// Arguments must be set when the fragment is created; with none, getArguments returns null
		// and this line throws.
		id = getArguments().getInt("id");
	}
	
	public void initView(View view) {
		lvCourse = (ListView) view.findViewById(R.id.lvOrganizeCourse);
		lvCourse.setOnItemClickListener(this);
	}
	
	/**
	 * 获取培训班列表
	 */
	public void getTrainingClassList() {
		ProgressDialogUtil.showProgressDlg(getActivity(), "加载中...");
		TrainingClassListRequest req = new TrainingClassListRequest();
		// Coordinates and city are whatever the shared LBSManager holds at the moment of the call.
		req.latitude = LBSManager.getLBSManager(getActivity()).latitude + "";
		req.longitude = LBSManager.getLBSManager(getActivity()).longitude + "";
		req.city_name = LBSManager.getLBSManager(getActivity()).pickCity;
		req.user_id = id + "";
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_TRANING_CLASS_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(getActivity(), msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// Only a 200 reply with a body is parsed; other replies, and a non-zero
				// result_code, close the dialog and show nothing.
				if(resp.statusCode == 200 && resp.result != null) {
					TrainingClassListResponse bean = new Gson().fromJson(resp.result, TrainingClassListResponse.class);
					if ("0".equals(bean.result_code)) {
						updateView(bean.data);
					}
				}
			}
		});
	}
	
	public void updateView(List<TrainingClassInfo> data) {
		// A new adapter per reply, so each load replaces the list rather than adding to it.
		lvCourse.setAdapter(new FindCourseListAdapter(getActivity(), data));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(getActivity(), CourseDetailStudentActivity.class);
		// getItemAtPosition returns the adapter's item, the TrainingClassInfo of that row.
		it.putExtra("data", (TrainingClassInfo) parent.getItemAtPosition(position));
		it.putExtra("from", CourseDetailStudentActivity.FROM_ORGANIZE_DETAIL);
		startActivity(it);
	}
}
