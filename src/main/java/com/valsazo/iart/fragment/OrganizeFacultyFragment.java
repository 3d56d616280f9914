/*
 * Lists the teachers for the "id" argument in a SwipeListView. The "from" argument picks the
 * list's behaviour: FROM_ART_GARDEN disables swiping, and FROM_ORGANIZE_TEACHER enables left swipe
 * and turns on the rows' delete buttons. One POST fetches page 1 with up to 100 teachers behind a
 * progress dialog that both callbacks close. A successful reply replaces the adapter with a new
 * TeacherListAdapter.
 */
package com.valsazo.iart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsazo.iart.R;
import com.valsazo.iart.adapter.TeacherListAdapter;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TeacherInfo;
import com.valsazo.iart.network.request.TeacherListRequest;
import com.valsazo.iart.network.response.TeacherListResponse;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.swipelistview.SwipeListView;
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

public class OrganizeFacultyFragment extends Fragment {
	/**
	 * Values for the "from" argument. Other values get neither swipe setup nor delete buttons.
	 */
	public static final int FROM_ART_GARDEN = 0x100;
	public static final int FROM_ORGANIZE_TEACHER = 0x101;
	private int id;
	private int from;
	private int pageNo = 1;
	/**
	 * Only page 1 is ever requested, so at most 100 teachers are shown.
	 */
	private int pageSize = 100;
	
	private SwipeListView slvTeacher;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_organize_faculty, container, false);
		initData();
		initView(view);
		getTeacherList(pageNo, pageSize);
		return view;
	}
	
	public void initData() {
		Bundle b = getArguments();
		// With no arguments given, the request uses id 0 and art garden mode.
		id = b.getInt("id", 0);
		from = b.getInt("from", FROM_ART_GARDEN);
	}
	
	public void initView(View view) {
		slvTeacher = (SwipeListView) view.findViewById(R.id.slvTeacher);
		// Any other value of from leaves the swipe mode as the layout set it.
		switch (from) {
		case FROM_ART_GARDEN:
			slvTeacher.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
			break;
		case FROM_ORGANIZE_TEACHER:
			slvTeacher.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
			break;
		}
	}
	
	public void getTeacherList(int pageNo, int pageSize) {
		// Both callbacks close this dialog, whatever the outcome.
		ProgressDialogUtil.showProgressDlg(getActivity(), "加载中");
		TeacherListRequest req = new TeacherListRequest();
		// The id from the arguments goes out as user_id.
		req.user_id = id + "";
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_TEACHER_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				// Shows the library's failure message as a short toast.
				T.showShort(getActivity(), msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// A non-200 status, a null body or a result_code other than "0" only closes the
				// dialog and keeps the current list.
				if(resp.statusCode == 200 && resp.result != null) {
					TeacherListResponse bean = new Gson().fromJson(resp.result, TeacherListResponse.class);
					if ("0".equals(bean.result_code)) {
						updateView(bean.data);
					}
				}
			}
		});
	}
	
	public void updateView(List<TeacherInfo> data) {
		// The toast does not stop the adapter from being set below, so an empty reply still
		// replaces any earlier list.
		if(data == null || data.size() <= 0) {
			T.showShort(getActivity(), "无数据显示");
		}
		
		// The delete buttons are enabled only when from is FROM_ORGANIZE_TEACHER.
		slvTeacher.setAdapter(new TeacherListAdapter(getActivity(), data, (from == FROM_ORGANIZE_TEACHER)));
	}
}
