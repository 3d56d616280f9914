/*
 * Full-width dialog, using the anim_slide_bottom animation, that confirms one organisation quote
 * on a student publication. The constructor stores the two ids, the note text and the callback.
 * initDlgView wires three buttons: one shows the note, one starts quote, and one closes the
 * dialog. quote shows the shared progress dialog and posts a JSON QuoteConfirmRequest through
 * xUtils HttpUtils. On an HTTP 200 body it parses the reply with Gson into QuoteConfirmResponse; a
 * result_code of "0" closes the dialog and hands data to OnQuoteCallback.
 */
package com.valsazo.iart.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsazo.iart.R;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.QuoteConfirmRequest;
import com.valsazo.iart.network.response.QuoteConfirmResponse;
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

public class ConfirmQuoteWindow extends CommonDialog implements View.OnClickListener
{
	private Button btnDesc, btnOK, btnCancel;

	private String quoteDesc;
	/**
	 * Ids are kept as ints and converted to strings only when the request is built.
	 */
	private int orgActId, stuPubId;

	private OnQuoteCallback callback;

	public ConfirmQuoteWindow(Context context, int stuPubId, int orgActId, String
			quoteDesc, OnQuoteCallback callback)
	{
		super(context, R.layout.window_confirm_quote, LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setWindowAnimation(R.style.anim_slide_bottom);
		this.stuPubId = stuPubId;
		this.orgActId = orgActId;
		this.quoteDesc = quoteDesc;
		this.callback = callback;
	}

	@Override
	public void initDlgView()
	{
		// dlgView comes from CommonDialog; all three ids must exist in window_confirm_quote, or
		// the setOnClickListener calls below throw a NullPointerException.
		btnDesc = (Button) dlgView.findViewById(R.id.btnQuoteDesc);
		btnOK = (Button) dlgView.findViewById(R.id.btnQuoteOK);
		btnCancel = (Button) dlgView.findViewById(R.id.btnQuoteCancel);

		btnDesc.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnQuoteDesc:
			// Shows the stored note in a plain alert with only a close button; the quote dialog
			// stays open behind it.
			new AlertDialog.Builder(context).setTitle("报价备注").setMessage(
					quoteDesc).setNegativeButton("关闭", null).show();
			break;
		case R.id.btnQuoteOK:
			quote();
			break;
		case R.id.btnQuoteCancel:
			dismiss();
			break;
		}
	}

	public void quote()
	{
		// Passing null makes ProgressDialogUtil use its default message.
		ProgressDialogUtil.showProgressDlg(context, null);
		QuoteConfirmRequest req = new QuoteConfirmRequest();
		// String concatenation turns each int id into its decimal text; for example, 42 becomes
		// "42".
		req.student_publish_id = stuPubId + "";
		req.organize_auction_id = orgActId + "";
		req.status = "2";
		RequestParams params = new RequestParams();
		try
		{
			// If encoding fails, the catch only prints the trace and the request is still sent
			// below.
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_CONFIRM_QUOTE,
				params, new RequestCallBack<String>()
				{
					@Override
					public void onFailure(HttpException e, String msg)
					{
						// The spinner is dismissed before the toast so it does not outlive a
						// failed call; msg is the text supplied by xUtils.
						ProgressDialogUtil.dismissProgressDlg();
						T.showShort(context, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp)
					{
						// Dismissed first on every success path, including a non-200 status or a
						// null result, and those two cases show no message.
						ProgressDialogUtil.dismissProgressDlg();
						if (resp.statusCode == HttpStatus.SC_OK && resp
								.result != null)
						{
							QuoteConfirmResponse bean = new Gson().fromJson(resp
									.result, QuoteConfirmResponse.class);
							// The constant comes first, so a missing result_code counts as a
							// failure instead of throwing.
							if ("0".equals(bean.result_code))
							{
								T.showShort(context, "确认成功");
								// The dialog closes before the callback runs, so the callback
								// already sees it dismissed.
								dismiss();
								if (callback != null)
								{
									// isSuccess is always true at this point; failures never reach
									// the callback.
									callback.onQuoteComplete(true, bean.data);
								}
							} else
							{
								T.showShort(context, "确认失败");
							}
						}
					}
				});
	}

	public interface OnQuoteCallback
	{
		void onQuoteComplete(boolean isSuccess, String result);
	}
}
