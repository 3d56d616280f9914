/*
 * Fetches student publications near the user and shows them in a list whose rows swipe to the left
 * only. The location and picked city come from LBSManager and the user id from UserInfoManager;
 * these go in a POST with a UTF-8 JSON body. The list loads in onCreate and loads again when a
 * screen started with request code 1 returns RESULT_OK. A progress dialog covers each load and is
 * closed in both callbacks.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valsazo.iart.adapter.CourseApplyListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.StuPublishInfo;
import com.valsazo.iart.network.request.StuPublishListRequest;
import com.valsazo.iart.network.response.StuPublishResponse;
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

public class CourseApplyActivity extends CommonTopBarActivity implements AdapterView.OnItemClickListener {

	private SwipeListView lv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_apply);
		
		initView();
		getStuPublishList();
	}
	
	public void initView(){
		initTopBar("课程申请");
		
		lv = (SwipeListView) findViewById(R.id.lvCourseApply);
		// Restricts swiping to the left direction only.
		lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
	}
	
	public void getStuPublishList(){
		ProgressDialogUtil.showProgressDlg(this, null);
		
		StuPublishListRequest req = new StuPublishListRequest();
		// The coordinates are turned into strings by concatenation, so a value such as 116.4 is
		// sent as "116.4".
		req.longitude = LBSManager.getLBSManager(this).longitude + "";
		req.latitude = LBSManager.getLBSManager(this).latitude + "";
		req.city_name = LBSManager.getLBSManager(this).pickCity;
		req.user_id = UserInfoManager.getUserId(this) + "";
		
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_STU_PUBLISH_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
            	ProgressDialogUtil.dismissProgressDlg();
            	
                // When the status is not 200, the body is null or result_code is not "0", no
                // message is shown and the list keeps its current rows.
                if (resp.statusCode == 200 && resp.result != null){
                    Gson gson = new Gson();                                                                                             
                    StuPublishResponse bean = gson.fromJson(resp.result, StuPublishResponse.class);

                    if ("0".equals(bean.result_code)){//0为成功
                    	updateView(bean.data);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            	ProgressDialogUtil.dismissProgressDlg();
            	T.showShort(CourseApplyActivity.this, s);
            }
        });
	}
	
	public void updateView(List<StuPublishInfo> data){
		// A new adapter is built on each load and replaces the old one, so a reload shows only the
		// newest data.
		lv.setAdapter(new CourseApplyListAdapter(this, data));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		// Only request code 1 with RESULT_OK causes a reload; every other result is ignored.
		case 1:
			if(resultCode == RESULT_OK){
				getStuPublishList();
			}
			break;
		default:
			break;
		}
	}

}
