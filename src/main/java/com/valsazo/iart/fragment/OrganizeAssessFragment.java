/*
 * Shows the rating summary and a paged list of student comments for an organization or a training
 * class. The target comes from the "id" and "from" arguments. Each page is a JSON POST whose reply
 * overwrites the score labels and then either replaces or extends the list. pageNo is the shared
 * paging state: pulling down resets it to 1, pulling up requests its current value, and each
 * successful reply moves it forward by one.
 */
package com.valsazo.iart.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.iart.R;
import com.valsazo.iart.adapter.CommentListAdapter;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.request.CommentDetailRequest;
import com.valsazo.iart.network.response.CommentDetailResponse;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class OrganizeAssessFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private int id;
	/**
	 * Only 1 selects organization mode. Any other value, including a missing argument read as 0,
	 * means training class.
	 */
	private int from; // 1 - 机构， 其他 - 培训班
	private CommentListAdapter adapter;
	/**
	 * The next page to request. It advances only in updateView, so a failed request retries the
	 * same page.
	 */
	private int pageNo = 1;
	private int pageSize = 10;

	// 总评价详情
	private TextView tvTotalScore;
	private TextView tvServiceScore;
	private TextView tvDescScore;
	private TextView tvTeachScore;
	private TextView tvCommentCount;
	
	// 学生评价列表
	private PullToRefreshListView ptlvComment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_organize_assess, container, false);
		initData();
		initView(view);
		getCommentDetails(pageNo, pageSize);
		return view;
	}
	
	public void initData() {
		Bundle b = getArguments();
		// getArguments must not be null. A missing key reads as 0.
		id = b.getInt("id");
		from = b.getInt("from");
	}
	
	public void initView(View view) {
		tvTotalScore = (TextView) view.findViewById(R.id.tvScoreTotal);
		tvServiceScore = (TextView) view.findViewById(R.id.tvScoreService);
		tvDescScore = (TextView) view.findViewById(R.id.tvScoreDesc);
		tvTeachScore = (TextView) view.findViewById(R.id.tvScoreTeach);
		tvCommentCount = (TextView) view.findViewById(R.id.tvScoreCommentCount);
		ptlvComment = (PullToRefreshListView) view.findViewById(R.id.ptlvScoreComment);
		ptlvComment.setMode(PullToRefreshBase.Mode.BOTH);
		ptlvComment.setOnRefreshListener(this);
	}
	
	/**
	 * 获取评价详情列表
	 */
	public void getCommentDetails(int pageNo, int pageSize) {
		CommentDetailRequest req = new CommentDetailRequest();
		// For an organization, the request sends training_class_id "0" with organize_id. For a
		// class, only training_class_id is set.
		if (from == 1) { // 机构
			req.training_class_id = "0";
			req.organize_id = id + "";
		} else { // 培训班
			req.training_class_id = id + "";
		}
		req.page_no = pageNo + "";
		req.page_size = pageSize + "";
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(req.toJson()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_COMMENT_DETAIL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Ends the pull indicator even when the request fails.
				ptlvComment.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// Done before parsing, so the indicator stops whatever the reply holds.
				ptlvComment.onRefreshComplete();
				// A non-200 status, a null body or a result_code other than "0" leaves the screen
				// unchanged.
				if(resp.statusCode == 200 && resp.result != null) {
					CommentDetailResponse bean = new Gson().fromJson(resp.result, CommentDetailResponse.class);
					if ("0".equals(bean.result_code))
						updateView(bean.data);
				}
			}
			
		});
	}
	
	public void updateView(CommentDetailResponse.CommentDetailInfo data) {
		tvTotalScore.setText(data.all_score+"");
		tvServiceScore.setText(data.service_score+"");
		tvDescScore.setText(data.description_score+"");
		tvTeachScore.setText(data.teaching_score+"");
		tvCommentCount.setText(data.comment_count + "位学生进行点评");
		
		// Page 1 always gets a fresh adapter. For example, the first load builds it and sets
		// pageNo to 2; a pull up appends page 2 and sets pageNo to 3; a pull down resets pageNo to
		// 1, rebuilds the adapter and sets pageNo to 2.
		if(pageNo == 1 || adapter == null) {
			
			adapter = new CommentListAdapter(getActivity(), data.user_comments);
			ptlvComment.setAdapter(adapter);
		}
		
		if(pageNo > 1) {
			adapter.getmData().addAll(data.user_comments);
			adapter.notifyDataSetChanged();
		}
		
		pageNo ++;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before the request so updateView rebuilds the adapter instead of appending.
		pageNo = 1;
		getCommentDetails(pageNo, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageNo already points past the last page shown, so this fetches the following page.
		getCommentDetails(pageNo, pageSize);
	}
	
}
