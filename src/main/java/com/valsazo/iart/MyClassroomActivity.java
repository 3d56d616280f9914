/*
 * Loads the current user's classrooms as soon as the screen is created and shows them in a swipe
 * list. The request body is JSON holding the user id plus LBSManager's latitude, longitude and
 * picked city, posted in UTF-8 to the classroom list URL. A "0" result code hands the returned
 * list to updateView. updateView builds the adapter and the swipe listener over that same list.
 */
package com.valsazo.iart;

import android.os.Bundle;

import com.valsazo.iart.adapter.MyRoomListAdapter;
import com.valsazo.iart.listener.RoomSwipeListener;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.network.request.ClassroomListRequest;
import com.valsazo.iart.network.response.ClassroomListResponse;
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

public class MyClassroomActivity extends CommonTopBarActivity {

	private SwipeListView slvRoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_classroom);
		initView();
		// The list is requested once, in onCreate; nothing on this screen reloads it afterwards.
		getClassroomList();
	}

	public void initView() {
		initTopBar("我的教室");
		slvRoom = (SwipeListView) findViewById(R.id.slvMyRoom);
	}

	public void getClassroomList() {
		ProgressDialogUtil.showProgressDlg(this, "加载中");
		ClassroomListRequest req = new ClassroomListRequest();
		// String concatenation turns the numeric id and coordinates into text, because the request
		// fields are strings.
		req.user_id = UserInfoManager.getUserId(this) + "";
		req.latitude = LBSManager.getLBSManager(this).latitude + "";
		req.longitude = LBSManager.getLBSManager(this).longitude + "";
		req.city_name = LBSManager.getLBSManager(this).pickCity;

		// UTF-8 is set on both the params and the StringEntity, so the body is not encoded with
		// StringEntity's default charset.
		RequestParams para = new RequestParams("utf-8");
		try {
			para.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				NetConstants.URL_CLASSROOM_LIST, para,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						ProgressDialogUtil.dismissProgressDlg();
						T.showShort(MyClassroomActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						ProgressDialogUtil.dismissProgressDlg();
						// A non-200 status or a null body leaves the list unset and shows no
						// message; the dialog has already been dismissed.
						if (resp.statusCode == 200 && resp.result != null) {
							ClassroomListResponse bean = new Gson().fromJson(
									resp.result, ClassroomListResponse.class);
							if ("0".equals(bean.result_code)) {
								updateView(bean.data);
							} else {
								T.showShort(MyClassroomActivity.this,
										bean.result_desc);
							}
						}
					}
				});
	}

	public void updateView(List<ClassroomInfo> data) {
		// A null or empty list only adds a message; the adapter and listener are still set with
		// that same, possibly null, list.
		if (data == null || data.size() <= 0) {
			T.showShort(this, "无数据显示");
		}
		MyRoomListAdapter adapter = new MyRoomListAdapter(this, data);
		slvRoom.setAdapter(adapter);
		// The listener receives the same list instance and view as the adapter, so both work on
		// one shared list.
		slvRoom.setSwipeListViewListener(new RoomSwipeListener(this, data,
				slvRoom));
	}

}
