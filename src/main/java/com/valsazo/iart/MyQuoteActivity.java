/*
 * Shows the signed-in user's list of quotes and opens a detail screen for the one tapped. onCreate
 * binds the list view first and then sends one asynchronous POST. Its success callback decodes the
 * JSON and hands the entries to updateView, which installs a fresh adapter. onItemClick reads the
 * tapped entry back from that adapter, so taps only lead anywhere after a successful load.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valsazo.iart.adapter.FindStuListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.StuPublishInfo;
import com.valsazo.iart.network.request.MyQuoteListRequest;
import com.valsazo.iart.network.response.StuPublishResponse;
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
 * 我的报价
 */
public class MyQuoteActivity extends CommonTopBarActivity implements AdapterView.OnItemClickListener
{
    /**
     * Bound in initView; getPublishList's callback later fills it through updateView.
     */
    private ListView lvQuote;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {   
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quote);
        
        // initView runs before the request so that lvQuote is already set when the response
        // arrives.
        initView();
        getPublishList();
    }
    
    public void initView()
    {
        initTopBar("我的报价");
        lvQuote = (ListView) findViewById(R.id.lvMyQuote);
        lvQuote.setOnItemClickListener(this);
    }
    
    /**
     * 获取发布列表
     */
    public void getPublishList()
    {
    	ProgressDialogUtil.showProgressDlg(this, "加载中");
		
		MyQuoteListRequest req = new MyQuoteListRequest();
		// Numbers are turned into strings by appending "", so a user id of 42 goes out as "42".
		req.user_id = UserInfoManager.getUserId(this) + "";
		// Only the first page of up to 100 entries is requested, so entries past 100 are not
		// loaded.
		req.page_no = "1";
		req.page_size = "100";
		LBSManager lbs = LBSManager.getLBSManager(this);
		req.latitude = lbs.latitude + "";
		req.longitude = lbs.longitude + "";
		req.city_name = lbs.pickCity;
		
		RequestParams params = new RequestParams("utf-8");
		try {
			
			// The JSON body is encoded as UTF-8 so that Chinese text such as the city name
			// survives; on an encoding exception the trace is printed and the send below still
			// runs.
			params.setBodyEntity(new StringEntity(req.toJson(),"utf-8"));
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_MY_QUOTE_LIST, params, new RequestCallBack<String>()
		
		{
			
			@Override
			public void onFailure(HttpException exception, String msg) 
			{
				// Both callbacks dismiss the dialog shown at the start, so it does not stay up
				// after either outcome.
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(MyQuoteActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) 
			{
				ProgressDialogUtil.dismissProgressDlg();
				
				// A status other than 200, a null body or a result_code other than "0" closes the
				// dialog and leaves the list unchanged, with no message.
				if(resp.statusCode == 200 && resp.result != null)
				{
					Gson gson = new Gson();
					StuPublishResponse bean = gson.fromJson(resp.result, StuPublishResponse.class);
					if("0".equals(bean.result_code))
					{
						updateView(bean.data);
					}
				}
			}
			
		});
    }
    
    public void updateView(List<StuPublishInfo> data)
    {
    	// A new adapter replaces any earlier one, so the list shows only the latest response.
    	lvQuote.setAdapter(new FindStuListAdapter(this, data));
    }

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int pos, long id) 
	{
		// The item comes from the adapter at that position and is cast to StuPublishInfo, so
		// FindStuListAdapter has to hold those objects.
		StuPublishInfo info = (StuPublishInfo) listView.getItemAtPosition(pos);
		Intent data = new Intent(this, PublishDetailActivity.class);
		// "from" marks this screen as the caller, and the entry's id and status travel with it to
		// PublishDetailActivity.
		data.putExtra("from", PublishDetailActivity.FROM_MY_QUOTE);
		data.putExtra("id", info.id);
		data.putExtra("status", info.status);
		startActivity(data);
	}
}
