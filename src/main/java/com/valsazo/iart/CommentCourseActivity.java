/*
 * Collects three star ratings and a text comment for the course whose id arrives in the launching
 * Intent, and posts them to the server as a UTF-8 JSON body. onCreate reads the id first and then
 * binds the views; tapping the button runs comment(). The button is disabled while the request is
 * in flight and re-enabled in both callbacks, so it cannot be tapped again until a reply arrives.
 * On result_code "0" the screen returns RESULT_OK and closes; otherwise it stays open and shows a
 * toast.
 */
package com.valsazo.iart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.CommentCourseRequest;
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

public class CommentCourseActivity extends CommonTopBarActivity implements View.OnClickListener{

	private RatingBar rbServe, rbDesc, rbTeach;
	private EditText edComment;
	private Button btnComment;
	
	private int id; //评价的课程id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_course);
		
		initData();
		initView();
	}
	
	public void initData() {
		// Falls back to 0 when the Intent carries no "id" extra.
		id = getIntent().getIntExtra("id", 0);
		
	}

	public void initView() {
		initTopBar("评价");
		
        rbServe = (RatingBar) findViewById(R.id.ratingServe);
        rbDesc = (RatingBar) findViewById(R.id.ratingDesc);
        rbTeach = (RatingBar) findViewById(R.id.ratingTeach);
        edComment = (EditText) findViewById(R.id.edCommentCourse);
        
        btnComment = (Button) findViewById(R.id.btnCommentCourse);
        btnComment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnCommentCourse:
		{
			comment();
			break;
		}
		}
	}
	
	public void comment(){
		// isEmpty is true only for null or zero length, so a comment made only of spaces still
		// passes and gets sent.
		if(TextUtils.isEmpty(edComment.getText())){
			T.showShort(this, "评价内容为空");
		}else{
			ProgressDialogUtil.showProgressDlg(this, "提交评价");
			
			btnComment.setEnabled(false);
			
			CommentCourseRequest req = new CommentCourseRequest();
			req.training_class_id = id + "";
			// The user id and nick name come from UserInfoManager, so the comment is posted under
			// the signed-in user.
			req.user_id = UserInfoManager.getUserId(this) + "";
			req.nick_name = UserInfoManager.getUserInfo(this).nick_name;
			// getRating returns a float, so each score goes out as text such as "4.5" or "3.0".
			req.service_score = rbServe.getRating() + "";
			req.description_score = rbDesc.getRating() + "";
			req.teaching_score = rbTeach.getRating() + "";
			req.content = edComment.getText().toString();
			
			RequestParams params = new RequestParams("utf-8");
			
			try {
				// The JSON body is encoded as UTF-8 to match the charset given to RequestParams,
				// so the Chinese comment text arrives intact.
				params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			HttpUtils httpUtils = new HttpUtils();
	        httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_COMMENT_COURSE, params, new RequestCallBack<String>() {
	            @Override
	            public void onSuccess(ResponseInfo<String> resp) {
	            	ProgressDialogUtil.dismissProgressDlg();
	            	
	            	btnComment.setEnabled(true);
	            	
	                // A non-200 status or an empty body only closes the dialog, with no message to
	                // the user.
	                if (resp.statusCode == 200 && resp.result != null){
	                    Gson gson = new Gson();                                                                                             
	                    BaseResponse bean = gson.fromJson(resp.result, BaseResponse.class);

	                    if ("0".equals(bean.result_code)){//0为成功
	                    	T.showShort(CommentCourseActivity.this,  "提交成功");
	                    	// RESULT_OK tells an activity that started this one for a result that
	                    	// the comment was saved.
	                    	setResult(RESULT_OK);
	                    	finish();
	                    }else{//失败的code pls ref result_desc
	                    	T.showShort(CommentCourseActivity.this, bean.result_desc);
	                    }
	                }
	            }

	            @Override
	            public void onFailure(HttpException e, String s) {
	            	ProgressDialogUtil.dismissProgressDlg();
	            	btnComment.setEnabled(true);
	            	
	            	// s is the failure text passed in by the callback, shown as is.
	            	T.showShort(CommentCourseActivity.this, s);
	            }
	        });
		}
	}
}
