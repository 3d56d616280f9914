/*
 * Lets the user send written feedback. The right-hand top-bar button is labelled as a send button
 * and calls send(). An empty text box only shows a prompt. Otherwise a progress dialog is shown, a
 * FeedbackRequest is built from the stored user info and the text, and the request is POSTed as
 * UTF-8 JSON. Both callbacks close the dialog. The screen closes only after the server reports
 * result_code "0"; every other outcome leaves it open with the text still in place.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.UserInfo;
import com.valsazo.iart.network.request.FeedbackRequest;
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

public class FeedbackActivity extends CommonTopBarActivity {

    private EditText edContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    public void initView() {
        initTop();
        edContent = (EditText) findViewById(R.id.edFeedbackContent);
    }

    public void initTop() {
        initTopBar("意见反馈");
        // This screen reuses the inherited top-bar button as its send action by showing it and
        // replacing its label and listener.
        btnTopRight.setVisibility(View.VISIBLE);
        btnTopRight.setText("发送");
        btnTopRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void send() {
        // 内容为空
        if (TextUtils.isEmpty(edContent.getText())) {
            T.showShort(this, "请填写内容");
        } else {
            // The dialog is shown before the request starts, and each callback must dismiss it, or
            // it would stay on screen.
            ProgressDialogUtil.showProgressDlg(this, "发送中");
            FeedbackRequest req = new FeedbackRequest();
            UserInfo info = UserInfoManager.getUserInfo(this);
            req.user_id = info.id + "";
            // Falls back to user_name when no mobile number is stored. The real_name field on the
            // next line uses the same fallback.
            req.mobile = TextUtils.isEmpty(info.mobile) ? info.user_name : info.mobile;
            req.real_name = TextUtils.isEmpty(info.real_name) ? info.user_name : info.real_name;
            req.content = edContent.getText().toString();

            // UTF-8 is set on both the params and the entity so that non-ASCII feedback text, such
            // as Chinese, is encoded as UTF-8.
            RequestParams params = new RequestParams("utf-8");
            try {
                params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_FEEDBACK, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> resp) {
                    ProgressDialogUtil.dismissProgressDlg();
                    // On a non-200 status or a null body, the dialog closes but no message is
                    // shown and the screen stays open.
                    if (resp.statusCode == 200 && resp.result != null) {
                        BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
                        if ("0".equals(bean.result_code)) {
                            T.showShort(FeedbackActivity.this, "发送成功，感谢您的反馈！");
                            // The activity finishes only on success, so after a failure the text
                            // is still in the box and the user can send it again.
                            finish();
                        } else {
                            T.showShort(FeedbackActivity.this, "发送失败");
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String msg) {
                    ProgressDialogUtil.dismissProgressDlg();
                    // Shows the error message that xUtils passes for the failed request.
                    T.showShort(FeedbackActivity.this, msg);
                }
            });

        }
    }

}
