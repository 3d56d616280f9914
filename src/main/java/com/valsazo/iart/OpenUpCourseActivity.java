/*
 * Lists the training classes for the current user and location in a swipe list. onCreate
 * configures the list and then posts a JSON request that carries latitude, longitude, the picked
 * city and the user id. The success callback parses the reply and installs an
 * OpenCourseListAdapter. onItemClick has an empty body.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valsazo.iart.adapter.OpenCourseListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.request.TrainingClassListRequest;
import com.valsazo.iart.network.response.TrainingClassListResponse;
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

/**
 * 开设的培训班
 */
public class OpenUpCourseActivity extends CommonTopBarActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Set in initView before the request starts, so the callback can fill it.
	 */
	private SwipeListView lv;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_up_course);
        
        initView();
        getTrainingClassList();
    }
    
    public void initView()
    {
    	initTopBar("开设的培训班");
    	lv = (SwipeListView) findViewById(R.id.lvOpenUp);
    	// The swipe mode is set once here, before any adapter is attached.
    	lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
    }
    
    /**
	 * 获取培训班列表
	 */
	public void getTrainingClassList()
	{
		ProgressDialogUtil.showProgressDlg(OpenUpCourseActivity.this, "加载中...");
		
		TrainingClassListRequest req = new TrainingClassListRequest();
		// Each call fetches the location manager and reads one field from it; the numbers become
		// strings by appending "".
		req.latitude = LBSManager.getLBSManager(OpenUpCourseActivity.this).latitude + "";
		req.longitude = LBSManager.getLBSManager(OpenUpCourseActivity.this).longitude + "";
		req.city_name = LBSManager.getLBSManager(OpenUpCourseActivity.this).pickCity;
		// The user id is sent as a decimal string, for example 7 becomes "7".
		req.user_id = UserInfoManager.getUserId(OpenUpCourseActivity.this) + "";
		
		RequestParams params = new RequestParams("utf-8");
		try
		{
			// The body is UTF-8 so that the Chinese city name is kept intact; an encoding
			// exception is only printed.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_TRANING_CLASS_LIST, params, new RequestCallBack<String>() 
		{
			
			@Override
			public void onFailure(HttpException exception, String msg) 
			{
				// The dialog is dismissed before the toast so that the error text is not left
				// behind it.
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(OpenUpCourseActivity.this, msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) 
			{
				ProgressDialogUtil.dismissProgressDlg();
				
				// A status other than 200, a null body or a result_code other than "0" closes the
				// dialog, leaves the list as it was and shows nothing.
				if(resp.statusCode == 200 && resp.result != null)
				{
					Gson gson = new Gson();
					TrainingClassListResponse bean = gson.fromJson(resp.result, TrainingClassListResponse.class);
					if("0".equals(bean.result_code))
					{
						updateListView(bean.data);
					}
				}
			}
		});
	}
	
	public void updateListView(List<TrainingClassInfo> data)
	{
		// Each call builds a new adapter, replacing whatever the list showed before.
		lv.setAdapter(new OpenCourseListAdapter(this, data));
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int pos, long id) 
	{
		
	}
}
