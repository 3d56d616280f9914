/*
 * Shows one student publish record fetched by its id and, depending on the "from" extra, lets the
 * user pick among organizations' quotes, see their own quote, or open a screen to submit one.
 * onCreate reads the intent extras, binds the views, then posts a detail request whose success
 * callback hands the parsed data to updateView. updateView stores the record in publishDetailInfo,
 * which the quote list and onActivityResult later read for the price unit. The selectedIndex field
 * is shared by updateQuoteView and the item click listener, and it decides whether tapping a quote
 * opens the confirm window.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.QuoteInfo;
import com.valsazo.iart.network.request.StuPublishDetailRequest;
import com.valsazo.iart.network.response.StuPublishDetailResponse;
import com.valsazo.iart.network.response.StuPublishDetailResponse.PublishDetail;
import com.valsazo.iart.util.DateUtil;
import com.valsazo.iart.util.ProgressDialogUtil;
import com.valsazo.iart.util.T;
import com.valsazo.iart.widget.dialog.ConfirmQuoteWindow;
import com.valsazo.iart.widget.dialog.ConfirmQuoteWindow.OnQuoteCallback;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 招生详情
 *
 */
public class PublishDetailActivity extends CommonTopBarActivity {
	
	/**
	 * The three FROM_ values are compared with the "from" extra in updateView to pick which quote
	 * section appears; FROM_FIND_STUDENT is the default when the extra is absent.
	 */
	public static final int FROM_COURSE_APPLY = 0x100;
	public static final int FROM_FIND_STUDENT = 0x101;
	public static final int FROM_MY_QUOTE = 0x102;
	/**
	 * Request code for QuoteActivity, checked in onActivityResult; it has the same value as
	 * FROM_COURSE_APPLY, but the two are only compared in different places.
	 */
	private static final int REQ_QUOTE = 0x100;

	private int id;
	private int status;
	private int from;
	private TextView tvTitle, tvNick, tvPrice, tvUnit, tvProperty, tvType, tvDirection, 
		tvLevel, tvStartTime, tvMobile, tvQQ, tvAddr, tvMemo, tvQuotePrice, tvQuoteUnit;
	private Button btnQuote;
	private LinearLayout llQuote, llCall, llTip;
	/**
	 * Stays null until a detail response arrives; updateQuoteView and onActivityResult read its
	 * unit, so they rely on updateView having run first.
	 */
	private StuPublishDetailResponse.PublishDetail publishDetailInfo;
	private List<QuoteInfo> quoteList;
	private List<View> quoteItemViews;
	/**
	 * Position in quoteList of the accepted quote, or -1 when none is accepted; only while it is
	 * -1 does tapping a quote item open the confirm window.
	 */
	private int selectedIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_detail);
		initData();
		initView();
		getPublishDetail();
	}
	
	public void initData() {
		final Intent data = getIntent();
		// A missing extra gives 0, which is then sent as the publish id.
		this.id = data.getIntExtra("id", 0);
		this.status = data.getIntExtra("status", 0);
		this.from = data.getIntExtra("from", FROM_FIND_STUDENT);
	}

	public void initView() {
		initTopBar("详情页");
		tvTitle = (TextView) findViewById(R.id.tvPublishDetailTitle);
		tvNick = (TextView) findViewById(R.id.tvPublishDetailNick);
		tvPrice = (TextView) findViewById(R.id.tvPublishDetailPrice);
		tvUnit = (TextView) findViewById(R.id.tvPublishDetailUnit);
		tvProperty = (TextView) findViewById(R.id.tvPublishDetailProperty);
		tvType = (TextView) findViewById(R.id.tvPublishDetailType);
		tvDirection = (TextView) findViewById(R.id.tvPublishDetailDirection);
		tvLevel = (TextView) findViewById(R.id.tvPublishDetailLevel);
		tvStartTime = (TextView) findViewById(R.id.tvPublishDetailStartTime);
		tvMobile = (TextView) findViewById(R.id.tvPublishDetailMobile);
		tvQQ = (TextView) findViewById(R.id.tvPublishDetailQQ);
		tvAddr = (TextView) findViewById(R.id.tvPublishDetailAddr);
		llQuote = (LinearLayout) findViewById(R.id.llPublishDetailQuote);
		llTip = (LinearLayout) findViewById(R.id.llPublishDetailQuoteTip);
		tvQuotePrice = (TextView) findViewById(R.id.tvPublishDetailQuotePrice);
		tvQuoteUnit = (TextView) findViewById(R.id.tvPublishDetailQuoteUnit);
		btnQuote = (Button) findViewById(R.id.btnPublishDetailQuote);
		llCall = (LinearLayout) findViewById(R.id.llPublishDetailCall);
		tvMemo = (TextView) findViewById(R.id.tvPublishDetailMemo);
	}

	/**
	 * The progress dialog shown here is dismissed in both callbacks, and the request body is the
	 * JSON string from the request object.
	 */
	public void getPublishDetail() {
		ProgressDialogUtil.showProgressDlg(this, "加载中");
		StuPublishDetailRequest req = new StuPublishDetailRequest();
		// The ids and the role are sent as strings by concatenating them with an empty string.
		req.student_publish_id = id + "";
		req.user_id = UserInfoManager.getUserId(this) + "";
		req.user_role = UserInfoManager.getUserRole(this) + "";
		
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, NetConstants.URL_PUBLISH_DETAIL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(PublishDetailActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// The screen is filled only on a 200 status with a body whose result_code is "0";
				// any other outcome just closes the dialog without a message.
				if (resp.statusCode == HttpURLConnection.HTTP_OK && resp.result != null) {
					StuPublishDetailResponse bean = new Gson().fromJson(resp.result, StuPublishDetailResponse.class);
					if ("0".equals(bean.result_code)) {
						updateView(bean.data);
					}
				}
			}
			
		});
	}
	
	public void updateView(final PublishDetail data) {
		this.publishDetailInfo = data;
		tvTitle.setText(data.student_publish.title);
		tvNick.setText(data.student_publish.nick_name);
		tvPrice.setText(data.student_publish.hope_price + "");
		tvUnit.setText(data.student_publish.unit);
		tvProperty.setText(data.student_publish.property);
		tvType.setText(data.student_publish.type);
		tvDirection.setText(data.student_publish.direction);
		tvLevel.setText(data.student_publish.current_level);
		tvStartTime.setText(DateUtil.getTime(data.student_publish.hope_start_time, 2));
		tvMobile.setText(data.student_publish.mobile);
		tvQQ.setText(data.student_publish.qq);
		tvAddr.setText(data.student_publish.address);
		tvMemo.setText(data.student_publish.remarks);
		
		llCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures data, so it dials the mobile number from this response;
				// ACTION_DIAL opens the dialer without placing the call.
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.student_publish.mobile));
				call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
			}
		});
		
		// Course applicants see the organizations' quotes, FROM_MY_QUOTE shows the price already
		// quoted, and any other origin goes to the is_auction check below.
		if (from == FROM_COURSE_APPLY) {
			updateQuoteView(data.organize_auctions);
			
		} else if (from == FROM_MY_QUOTE) {
			llTip.setVisibility(View.VISIBLE);
			tvQuotePrice.setText(data.auction_price + "");
			tvQuoteUnit.setText(data.student_publish.unit);
			
		} else {
			// When is_auction is 0, the quote button is shown; any other value shows the stored
			// auction_price with the unit, as the FROM_MY_QUOTE branch does.
			if (data.is_auction == 0) {
				btnQuote.setVisibility(View.VISIBLE);
				btnQuote.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Users who are not logged in go to LoginActivity; otherwise QuoteActivity
						// gets the publish id and the hoped start time, which it reads as a long.
						if (!UserInfoManager.isLogin(PublishDetailActivity.this)) {
							startActivity(new Intent(PublishDetailActivity.this, LoginActivity.class));
							
						} else {
							final Intent it = new Intent(PublishDetailActivity.this, QuoteActivity.class);
							it.putExtra("id", id);
							it.putExtra("date", data.student_publish.hope_start_time);
							startActivityForResult(it, REQ_QUOTE);
						}
					}
				});
				
			} else {
				llTip.setVisibility(View.VISIBLE);
				tvQuotePrice.setText(data.auction_price + "");
				tvQuoteUnit.setText(data.student_publish.unit);
			}
		}
	}
	
	public void updateQuoteView(List<QuoteInfo> quoteList) {
		// A null or empty list leaves llQuote untouched, so no quote items or call button appear.
		if (quoteList != null && quoteList.size() > 0) {
			llQuote.setVisibility(View.VISIBLE);
			quoteItemViews = new ArrayList<View>();
			this.quoteList = quoteList;
			// Reset before the loop, so it ends as the index of a quote with status 1, or -1 when
			// there is none.
			selectedIndex = -1;
			for (int i = 0; i < quoteList.size(); i++) {
				final QuoteInfo item = quoteList.get(i);
				final View v = LayoutInflater.from(this).inflate(R.layout.view_item_quote, null);
				llQuote.addView(v);
				quoteItemViews.add(v);
				
				((TextView) v.findViewById(R.id.tvQuoteItemName)).setText(item.organize_name);
				((TextView) v.findViewById(R.id.tvQuoteItemMobile)).setText(item.mobile);
				((TextView) v.findViewById(R.id.tvQuoteItemPrice)).setText("¥" + item.auction_price + "/" + publishDetailInfo.student_publish.unit);
				
				// Status 1 marks an accepted quote; if several have it, the last one in the list
				// sets selectedIndex because the loop overwrites it.
				if (item.status == 1) {
					selectedIndex = i;
					((CheckBox) v.findViewById(R.id.cbQuoteItem)).setChecked(true);
				}
				
				// Each listener keeps its own position i, which is used to index both quoteList
				// and quoteItemViews.
				v.setOnClickListener(new OnQuoteItemClickListener(i));
			}
			// A call button for the accepted organization is added only when the server already
			// reported an accepted quote.
			if (selectedIndex >= 0) {
				addCallBtn(quoteList.get(selectedIndex).mobile);
			}
		}
	}
	
	public void addCallBtn(final String phoneNum) {
		// The button is appended to llQuote after the quote items, and each call to this method
		// adds another one.
		final Button btnCall = (Button) LayoutInflater.from(this).inflate(R.layout.btn_call, null);
		llQuote.addView(btnCall);
		btnCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly, unlike the ACTION_DIAL used for the
				// student's number.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_QUOTE:
			// On success, the quote button is replaced by the tip showing the price text
			// QuoteActivity returned in its "price" extra.
			if (resultCode == RESULT_OK) {
				btnQuote.setVisibility(View.GONE);
				llTip.setVisibility(View.VISIBLE);
				tvQuotePrice.setText(data.getStringExtra("price"));
				tvQuoteUnit.setText(publishDetailInfo.student_publish.unit);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens the confirm window for the quote at its stored position and, if the confirmation
	 * succeeds, records that quote as the selection.
	 */
	private class OnQuoteItemClickListener implements OnClickListener {
		
		private int i;
		
		public OnQuoteItemClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// Once a quote is accepted, taps on any item do nothing.
			if (selectedIndex < 0) {
				new ConfirmQuoteWindow(PublishDetailActivity.this, id, quoteList.get(i).id, 
						quoteList.get(i).describe, new OnQuoteCallback() {
					
					@Override
					public void onQuoteComplete(boolean isSucceed, String msg) {
						// A failed confirmation leaves selectedIndex at -1, so the user can tap
						// again.
						if (isSucceed) {
							selectedIndex = i;
							((CheckBox) quoteItemViews.get(i).findViewById(R.id.cbQuoteItem)).setChecked(true);
							addCallBtn(quoteList.get(i).mobile);
							// Marks this activity's result as OK, so the activity that started it
							// can see that a quote was accepted.
							setResult(RESULT_OK);
						}
					}
				}).showAtBottom();
			}
		}
	}

}
