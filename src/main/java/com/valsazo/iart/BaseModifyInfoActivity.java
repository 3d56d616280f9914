package com.valsazo.iart;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.UpdateUserInfoRequest;
import com.valsazo.iart.network.response.UpdateUserInfoResponse;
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

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

/**
 * Base of the screens that edit one profile field: posts the request for the logged-in user and,
 * once the server accepts it, lets the subclass store the new value, then closes with RESULT_OK.
 */
public abstract class BaseModifyInfoActivity extends CommonTopBarActivity {

	protected void updateUserInfo(UpdateUserInfoRequest req, final String value) {
		req.id = UserInfoManager.getUserId(this) + "";
		ProgressDialogUtil.showProgressDlg(this, "修改中");
		RequestParams rp = new RequestParams("utf-8");
		try {
			rp.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_UPDATE_USER_INFO, rp, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(BaseModifyInfoActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				if (resp.statusCode == HttpStatus.SC_OK
						&& resp.result != null) {
					Gson gson = new Gson();
					UpdateUserInfoResponse data = gson.fromJson(resp.result, UpdateUserInfoResponse.class);
					if ("0".equals(data.result_code)) {
						updateSuccess(value);
						setResult(RESULT_OK);
						finish();
					} else {
						T.showShort(BaseModifyInfoActivity.this, data.result_desc);
					}
				}
			}
		});
	}

	/**
	 * Called after the server accepted the new value, before the screen closes.
	 */
	protected abstract void updateSuccess(String value);

}
