/*
 * Lists student publications near the user, with four optional filters (type, level, property and
 * direction) and a sort order. Choices are kept as indexes and order codes. initData resets them,
 * and refreshList maps them to the array strings. getPublishList builds and posts the request, and
 * its callback rebuilds the adapter. Filter and sort screens return new indexes through
 * onActivityResult, which reloads via refreshList. Tapping an entry opens its detail screen by id
 * and status.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valsazo.iart.adapter.FindStuListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.StuPublishInfo;
import com.valsazo.iart.network.request.StuPublishListRequest;
import com.valsazo.iart.network.response.StuPublishResponse;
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
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * class name：FindStudentActivity<BR>
 * @function: 找学生
 */
public class FindStudentActivity extends CommonTopBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	//排序请求码
	private static final int REQ_SORT = 11;
	//筛选请求码
	private static final int REQ_FILTER = 12;
	
	private LinearLayout llDeault;
	private LinearLayout llFilter;
	private LinearLayout llSort;
	
	private ListView lvCourse;
	//筛选类型
	private String[] types = {"美术", "舞蹈", "音乐", "播音"};
	//筛选水平
	private String[] levels = {"外行", "初学", "专业"};
	//筛选性质
	private String[] properties = {"普通", "军令状"};
	//筛选方向
	private String[] directions = {"专业", "兴趣"};
	
	/**
	 * Each of these four fields indexes its matching array (types, levels, properties,
	 * directions), and -1 leaves that filter out of the request.
	 */
	private int type;
	private int level;
	private int property;
	private int direction;
	/**
	 * Sort code from SortOrgActivity; 0 means no order_type is sent.
	 */
	private int order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_student);
		
		// Without initData the int fields would default to 0, and refreshList would send the first
		// entry of every array.
		initData();
		initTop();
		initView();
		// The first load sends only location and city.
		getPublishList(null, null, null, null, 0);
	}
	
	/**
	 * Description:初始化数据<BR>
	 */
	public void initData(){
		type = -1;
		level = -1;
		direction = -1;
		property = -1;
		order = 0;
	}
	
	/**
	 * Description:初始化顶部<BR>
	 */
	public void initTop(){
		initTopBar("找学生");
		btnTopSearch.setVisibility(View.VISIBLE);
		btnTopSearch.setOnClickListener(this);
	}
	
	/**
	 * Description:初始化控件<BR>
	 */
	public void initView(){
		lvCourse = (ListView) findViewById(R.id.lvFindStu);
		llDeault = (LinearLayout) findViewById(R.id.llFindStuDefault);
		llFilter = (LinearLayout) findViewById(R.id.llFindStuFilter);
		llSort = (LinearLayout) findViewById(R.id.llFindStuSort);
		llDeault.setOnClickListener(this);
		llFilter.setOnClickListener(this);
		llSort.setOnClickListener(this);
		lvCourse.setOnItemClickListener(this);
	}
	
	/**
	 * Description:获取找课列表<BR>
	 * 
	 */
	public void getPublishList(String type, String level, String property, String direction, int order){
		// Closed in both callbacks, so every request must end in one of them.
		ProgressDialogUtil.showProgressDlg(this,"加载中");
		StuPublishListRequest req = new StuPublishListRequest();
		req.longitude = LBSManager.getLBSManager(this).longitude + "";
		req.latitude = LBSManager.getLBSManager(this).latitude + "";
		req.city_name =  LBSManager.getLBSManager(this).pickCity;
		// These parameters shadow the fields of the same name; here they are strings, not indexes.
		// Null or empty strings leave the field unset.
		if(!TextUtils.isEmpty(type)){
			req.type = type;
		}
		if(!TextUtils.isEmpty(direction)){
			req.direction = direction;
		}
		if(!TextUtils.isEmpty(level)){
			req.current_level = level;
		}
		if(!TextUtils.isEmpty(property)){
			req.property = property;
		}
		// Only positive codes are sent, for example 3 becomes "3".
		if(order > 0){
			req.order_type = order + "";
		}
		RequestParams params = new RequestParams("utf-8");
		try {
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstants.URL_STU_PUBLISH_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(FindStudentActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// A non-200 status, a null body or a result_code other than "0" leaves the old
				// list in place without a message.
				if(resp.statusCode == 200 && resp.result != null){
					StuPublishResponse bean = new Gson().fromJson(resp.result, StuPublishResponse.class);
					if("0".equals(bean.result_code)){
						updateView(bean.data);
					}
				}
			}
		});
	}
	
	/**
	 * Description:更新列表<BR>
	 * @param data
	 */
	public void updateView(List<StuPublishInfo> data){
		// Even with no data a new adapter is set, so old rows are cleared after the toast.
		if(data == null || data.size() <= 0 ){
			T.showShort(this, "无数据显示");
		}
		lvCourse.setAdapter(new FindStuListAdapter(this, data));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llFindStuDefault:
			//刷新默认信息
			initData();
			getPublishList(null, null, null, null, 0);
			break;
		case R.id.llFindStuFilter:
			//筛选
			intent = new Intent(this, FilterOrgActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("level", level);
			intent.putExtra("property", property);
			intent.putExtra("direction", direction);
			startActivityForResult(intent, REQ_FILTER);
			break;
		case R.id.llFindStuSort:
			//排序
			intent = new Intent(this, SortOrgActivity.class);
			intent.putExtra("order", order);
			startActivityForResult(intent, REQ_SORT);
			break;
		case R.id.btnTopSearch:
			//搜索
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", SearchActivity.TYPE_STU_PUBLISH);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_SORT:
			//排序
			if(resultCode == RESULT_OK){
				// If the extra is missing this defaults to 1; the filters are kept as they are.
				order =  data.getIntExtra("order", 1);
				refreshList();
			}
			break;
		case REQ_FILTER:
			//筛选
			if(data != null){
				type = data.getIntExtra("type", -1);
				level = data.getIntExtra("level", -1);
				property = data.getIntExtra("property", -1);
				direction = data.getIntExtra("direction", -1);
				refreshList();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Description:刷新列表<BR>
	 */
	public void refreshList(){
		// Example: type 0, level 1, property -1 and direction 1 send "美术", "初学", no property and
		// "兴趣".
		String typeP = null;
		if(type >= 0)
			typeP = types[type];
		String levelP = null;
		if(level >= 0)
			levelP = levels[level];
		String propertyP = null;
		if(property >= 0)
			propertyP = properties[property];
		String directionP = null;
		if(direction >= 0)
			directionP = directions[direction];
		getPublishList(typeP, levelP, propertyP, directionP, order);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row is cast to StuPublishInfo, and only its id and status are passed on, with
		// from set to FROM_FIND_STUDENT. startActivity is used, so coming back does not reload the
		// list.
		StuPublishInfo info = (StuPublishInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, PublishDetailActivity.class);
		intent.putExtra("from", PublishDetailActivity.FROM_FIND_STUDENT);
		intent.putExtra("id", info.id);
		intent.putExtra("status", info.status);
		startActivity(intent);
	}
}
