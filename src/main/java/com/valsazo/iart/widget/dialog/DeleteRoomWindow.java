package com.valsazo.iart.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.BaseRequest;
import com.valsazo.iart.network.request.DelClassroomRequest;
import com.valsazo.iart.network.request.DelStuPublishRequest;
import com.valsazo.iart.network.request.DelTeacherRequest;
import com.valsazo.iart.network.request.DelTrainingClassRequest;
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

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

/**
 * Asks before deleting one record; the type set by the caller picks what is deleted:
 * 256 classroom, 257 teacher, 258 training class, 259 student request.
 */
public class DeleteRoomWindow extends CommonDialog implements View.OnClickListener
{
	private Button btnCancel, btnOK;

	private int roomId;
	private int type;

	private DeleteCallback deleteCallback;

	public DeleteRoomWindow(Context context)
	{
		super(context, R.layout.window_del, LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void initDlgView()
	{
		btnCancel = (Button) dlgView.findViewById(R.id.btnWdDelCancel);
		btnOK = (Button) dlgView.findViewById(R.id.btnWdDelOK);

		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	public void setRoomId(int roomId)
	{
		this.roomId = roomId;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setDeleteCallback(DeleteCallback callback)
	{
		deleteCallback = callback;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnWdDelOK:
			delete();
			break;
		case R.id.btnWdDelCancel:
			dismiss();
			break;
		}
	}

	public void delete()
	{
		BaseRequest req;
		String url;
		switch (type)
		{
		case 256: // 教室
			DelClassroomRequest room = new DelClassroomRequest();
			room.room_id = roomId + "";
			req = room;
			url = NetConstants.URL_CLASSROOM_DEL;
			break;
		case 257: // 教师
			DelTeacherRequest teacher = new DelTeacherRequest();
			teacher.teacher_id = roomId + "";
			req = teacher;
			url = NetConstants.URL_DEL_TEACHER;
			break;
		case 258: // 培训班
			DelTrainingClassRequest course = new DelTrainingClassRequest();
			course.training_class_id = roomId + "";
			req = course;
			url = NetConstants.URL_DEL_TRAINING_CLASS;
			break;
		case 259: // 学生申请
			DelStuPublishRequest publish = new DelStuPublishRequest();
			publish.student_publish_id = roomId + "";
			req = publish;
			url = NetConstants.URL_DEL_STU_PUBLISH;
			break;
		default:
			return;
		}

		ProgressDialogUtil.showProgressDlg(context, null);
		RequestParams params = new RequestParams("utf-8");
		try
		{
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException e, String msg)
			{
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(context, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp)
			{
				ProgressDialogUtil.dismissProgressDlg();
				if (resp.statusCode == HttpStatus.SC_OK && resp.result != null)
				{
					BaseResponse bean = new Gson().fromJson(resp.result, BaseResponse.class);
					if ("0".equals(bean.result_code))
					{
						if (deleteCallback != null)
						{
							deleteCallback.deleteSucceed();
						}
						dismiss();
					} else
					{
						T.showShort(context, bean.result_desc);
					}
				}
			}
		});
	}

	public interface DeleteCallback
	{
		void deleteSucceed();
	}
}
