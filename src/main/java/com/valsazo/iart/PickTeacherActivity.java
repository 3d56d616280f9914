/*
 * Lets the user pick a teacher and returns the choice to the calling screen. onCreate binds the
 * list and then requests page pageNo of pageSize teachers; the success callback installs a
 * TeacherListAdapter. A tap puts the teacher's name and id into a result intent and finishes the
 * activity, so a caller has to start this screen for a result to receive them.
 */
package com.valsazo.iart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.iart.adapter.TeacherListAdapter;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TeacherInfo;
import com.valsazo.iart.network.request.TeacherListRequest;
import com.valsazo.iart.network.response.TeacherListResponse;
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
 * 选择老师
 */
public class PickTeacherActivity extends CommonTopBarActivity implements AdapterView.OnItemClickListener
{
    private ListView lvTeacher;
    /**
     * Read only once, in onCreate: page 1 with up to 100 teachers.
     */
    private int pageNo = 1;
    private int pageSize = 100;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_teacher);
        
        initView();
        getTeacherList(pageNo, pageSize);
    }
    
    public void initView()
    {
    	initTopBar("选择教师");
    	lvTeacher = (ListView) findViewById(R.id.lvPickTeacher);
    	// The same listener is set again in updateView, which changes nothing.
    	lvTeacher.setOnItemClickListener(this);
    }
    
    /**
	 * 获取教师列表接口
	 * @param pageNo 页码
	 * @param pageSize 每页条数
	 */
	public void getTeacherList(int pageNo, int pageSize)
	{
		ProgressDialogUtil.showProgressDlg(this, "加载中");
		
		TeacherListRequest req = new TeacherListRequest();
		req.user_id = UserInfoManager.getUserId(this) + "";
		// Both numbers go out as strings, for example 1 and 100 become "1" and "100".
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";
		
		RequestParams params = new RequestParams();
		try
		{
			// No charset is given, so the defaults of RequestParams and StringEntity apply.
			params.setBodyEntity(new StringEntity(req.toJson()));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_TEACHER_LIST, params, new RequestCallBack<String>()
		{
			
			@Override
			public void onSuccess(ResponseInfo<String> resp)
			{
				ProgressDialogUtil.dismissProgressDlg();
				
				// A status other than 200, a null body or a result_code other than "0" closes the
				// dialog and leaves the list empty, with no message.
				if(resp.statusCode == 200 && resp.result != null)
				{
					Gson gson = new Gson();
					TeacherListResponse bean = gson.fromJson(resp.result, TeacherListResponse.class);
					if("0".equals(bean.result_code))
					{
						updateView(bean.data);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String msg)
			{
				ProgressDialogUtil.dismissProgressDlg();
				// Shows the library's failure text after the dialog is closed.
				T.showShort(PickTeacherActivity.this, msg);
			}
		});
	}
	
	/**
	 * 更新视图
	 * @param data
	 */
	public void updateView(List<TeacherInfo> data)
	{
		// A new adapter replaces any earlier list contents.
		lvTeacher.setAdapter(new TeacherListAdapter(this, data, false));
		lvTeacher.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int pos, long id) 
	{
		// The cast relies on TeacherListAdapter returning TeacherInfo items.
		TeacherInfo info = (TeacherInfo) listView.getItemAtPosition(pos);
		Intent data = new Intent();
		// The name is stored under the key "date" and the id under "teacherId"; the caller has to
		// read those exact keys.
		data.putExtra("date", info.teacher_name);
		data.putExtra("teacherId", info.id);
		// RESULT_OK together with the intent is delivered to the caller when finish closes this
		// screen.
		setResult(Activity.RESULT_OK,data);
		finish();
	}
}
