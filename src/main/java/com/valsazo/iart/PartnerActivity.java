/*
 * Business cooperation form: it collects a name, a mobile number and a message and posts them
 * together with the user id. initTop turns the top bar's right button into the send button. send
 * checks that all three fields are filled, shows a progress dialog and posts the JSON. On
 * result_code "0" it toasts success and closes the screen; otherwise it shows the server's
 * result_desc or the failure text.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.BusinessCooperationRequest;
import com.valsazo.iart.network.response.BaseResponse;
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

import org.apache.http.entity.StringEntity;

/**
 * 商务合作
 */
public class PartnerActivity extends CommonTopBarActivity
{
    private EditText edName;
    private EditText edMobile;
    private EditText edContent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        
        initTop();
        initView();
    }
    
    public void initTop()
    {
    	initTopBar("商务合作");
    	
    	// Made visible and relabeled so that it works as this form's submit action.
    	btnTopRight.setVisibility(View.VISIBLE);
    	btnTopRight.setText("发送");
    	btnTopRight.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				// Reads the three fields at the moment of the tap, so whatever is typed then is
				// sent.
				send();
			}
		});
    }
    
    public void initView()
    {
    	// The fields are bound in onCreate, before the user can reach send through the top button.
    	edName = (EditText) findViewById(R.id.edPartnerName);
    	edMobile = (EditText) findViewById(R.id.edPartnerMobile);
    	edContent = (EditText) findViewById(R.id.edPartnerContent);
    }
    
    public void send()
    {
    	String name = edName.getText().toString();
    	String mobile = edMobile.getText().toString();
    	String content = edContent.getText().toString();
    	
    	// TextUtils.isEmpty catches only zero-length text, so input made only of spaces still
    	// passes.
    	if(TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(content))
    	{
    		T.showShort(this, "请填写信息完整");
    		return;
    	}
    	
    	// The dialog appears only after validation passes, so a failed check never leaves it
    	// showing.
    	ProgressDialogUtil.showProgressDlg(this, "发送中");
    	
    	BusinessCooperationRequest req = new BusinessCooperationRequest();
    	// The user id is sent as a decimal string.
    	req.user_id = UserInfoManager.getUserId(this) + "";
    	req.real_name = name;
    	req.mobile = mobile;
    	req.content = content;
    	
    	RequestParams params = new RequestParams("utf-8");
    	try 
    	{
			// UTF-8 keeps Chinese names and messages intact in the body.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} 
    	catch (UnsupportedEncodingException e) 
    	{
			e.printStackTrace();
		}
    	
    	HttpUtils httpUtils = new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_BUSINESS_COOPERATION, params, new RequestCallBack<String>()
    	{
			
			@Override
			public void onSuccess(ResponseInfo<String> resp) 
			{
				ProgressDialogUtil.dismissProgressDlg();
				
				// A status other than 200 or a null body closes the dialog but shows nothing, and
				// the form stays open.
				if(resp.statusCode == 200 && resp.result != null)
				{
					Gson gson = new Gson();
					BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);
					if("0".equals(bean.result_code))
					{
						T.showShort(PartnerActivity.this, "发送成功");
						// The screen closes only when the server reports "0".
						finish();
					}
					else
					{
						// Otherwise the server's description is shown and the typed input is kept
						// so the user can resend.
						T.showShort(PartnerActivity.this, bean.result_desc);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String error) 
			{
				ProgressDialogUtil.dismissProgressDlg();
				// Network failures show the library's error text and keep the form open.
				T.showShort(PartnerActivity.this, error);
			}
		});
    }
}
