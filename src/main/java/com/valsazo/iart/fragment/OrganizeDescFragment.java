/*
 * Loads one organization's details. The "id" argument is sent as organize_id in a JSON POST, and
 * the reply fills the name, phone and description labels. Any failure leaves the labels as the
 * layout set them.
 */
package com.valsazo.iart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsazo.iart.R;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.OrganizeDetailRequest;
import com.valsazo.iart.network.response.OrganizeDetailResponse;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class OrganizeDescFragment extends Fragment {
	private int organizeId;
	
	private TextView tvOrganizeName;
	private TextView tvOrganizeMobile;
	private TextView tvOrganizeDesc;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_organize_desc, container, false);
		initData();
		initView(view);
		getOrganizeDetail();
		return view;
	}
	
	public void initData() {
		// getArguments must not be null. A missing "id" reads as 0 and is still sent.
		organizeId = getArguments().getInt("id");
	}
	
	public void initView(View view) {
		tvOrganizeName = (TextView) view.findViewById(R.id.tvOrganizeDescName);
		tvOrganizeMobile = (TextView) view.findViewById(R.id.tvOrganizeDescMobile);
		tvOrganizeDesc = (TextView) view.findViewById(R.id.tvOrganizeDesc);
	}
	
	/**
	 * 获取机构详情
	 */
	public void getOrganizeDetail() {
		OrganizeDetailRequest req = new OrganizeDetailRequest();
		// The request carries the id as a decimal string.
		req.organize_id = organizeId + "";
		RequestParams params = new RequestParams();
		try {
			// If encoding fails, the exception is only printed and the request is sent without a
			// body.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_ORGANIZE_DETAIL, params, new RequestCallBack<String>() {

			// No message or retry on failure. The labels keep their layout text.
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// The labels change only for a 200 status, a non-null body, result_code "0" and
				// non-null data.
				if(resp.statusCode == 200 && resp.result != null) {
					OrganizeDetailResponse bean = new Gson().fromJson(resp.result, OrganizeDetailResponse.class);
					if ("0".equals(bean.result_code)) {
						if(bean.data != null) {
							// The organization's nick_name fills the name label.
							tvOrganizeName.setText(bean.data.nick_name);
							tvOrganizeMobile.setText(bean.data.mobile);
							tvOrganizeDesc.setText(bean.data.organize_describe);
						}
					}
				}
			}
		});
	}
	
}
