/*
 * Collects a price and a description from an organization and posts them as its quote on one
 * student publish. onCreate reads the publish id and hoped start time, then initView shows the
 * days left and checks that both fields are filled before calling quote(). When the server answers
 * with result_code "0", the typed price goes back in a "price" extra with RESULT_OK and the screen
 * closes; PublishDetailActivity shows that price in its onActivityResult.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.network.request.OrganizeQuoteRequest;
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
import java.net.HttpURLConnection;

import org.apache.http.entity.StringEntity;

public class QuoteActivity extends CommonTopBarActivity {
	
	private int id;
	/**
	 * Hoped start time in epoch milliseconds, or 0 when the extra is absent.
	 */
	private long date;
	private EditText edPrice, edDesc;
	private TextView tvDay;
	private Button btnQuote;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote);
		initData();
		initView();
	}
	
	public void initData() {
		id = getIntent().getIntExtra("id", 0);
		date = getIntent().getLongExtra("date", 0);
	}
	
	public void initView() {
		edPrice = (EditText) findViewById(R.id.edQuotePrice);
		edDesc = (EditText) findViewById(R.id.edQuoteDesc);
		tvDay = (TextView) findViewById(R.id.tvQuoteDay);
		btnQuote = (Button) findViewById(R.id.btnQuote);
		
		// The divisor is one day, 86,400,000 ms, and integer division truncates; a start time 36
		// hours away shows 1 day, and a time in the past shows zero or a negative count.
		int day = (int) ((date - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
		tvDay.setText("距离期望开课时间还差" + day + "天");
		
		btnQuote.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must be non-empty before a request is sent; the price text itself is
				// not checked further here.
				if (TextUtils.isEmpty(edPrice.getText())) {
					T.showShort(QuoteActivity.this, "报价为空");
					
				} else if (TextUtils.isEmpty(edDesc.getText())) {
					T.showShort(QuoteActivity.this, "描述为空");
					
				} else {
					quote();
				}
			}
		});
	}
	
	public void quote() {
		ProgressDialogUtil.showProgressDlg(this, "提交中");
		// The button stays disabled until one of the callbacks enables it again, so a second tap
		// cannot send another request in the meantime.
		btnQuote.setEnabled(false);
		final OrganizeQuoteRequest req = new OrganizeQuoteRequest();
		req.student_publish_id = id + "";
		req.organize_id = UserInfoManager.getUserId(this) + "";
		UserInfo userInfo = UserInfoManager.getUserInfo(this);
		String name = userInfo.nick_name;
		// The nickname is used when present; otherwise the user name is sent as the organization
		// name.
		if (TextUtils.isEmpty(name)) {
			name = userInfo.user_name;
		}
		req.organize_name = name;
		req.mobile = userInfo.mobile;
		// Kept final so the success callback can return exactly the text that was submitted.
		final String price = edPrice.getText().toString();
		req.auction_price = price;
		req.describe = edDesc.getText().toString();
		
		// The parameters and the body entity both use UTF-8, so non-ASCII names and descriptions
		// are encoded in UTF-8.
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ORGANIZE_QUOTE, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				btnQuote.setEnabled(true);
				T.showShort(QuoteActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				btnQuote.setEnabled(true);
				
				if (resp.statusCode == HttpURLConnection.HTTP_OK && resp.result != null) {
					BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
					// Any other result_code keeps the screen open with the button enabled again
					// and shows no message.
					if ("0".equals(bean.result_code)) {
						Intent data = new Intent();
						data.putExtra("price", price);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}
			
		});
	}

}
