/*
 * Shows training classes near the user's stored location, fetched by a POST that can carry a type,
 * a direction and a sort order. Filter and sort choices come back from FilterActivity and
 * SortActivity as integer indexes kept in type, direction and order. Before each reload these
 * indexes are mapped to the strings in types and directions, with -1 meaning no filter. Every
 * fetch, whether from the first load, a filter, a sort or a return from a detail screen, goes
 * through getTrainingClassList, whose callback replaces the list adapter.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valsazo.iart.adapter.FindCourseListAdapter;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.request.TrainingClassListRequest;
import com.valsazo.iart.network.response.TrainingClassListResponse;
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
 * class name：FindCourseActivity<BR>
 * @function: 寻课界面
 */
public class FindCourseActivity extends CommonTopBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	//筛选请求码
	private static final int REQ_FILTER = 12;
	//排序请求码
	private static final int REQ_SORT = 11;
	//返回刷新请求码
	private static final int REQ_ORDER = 13;
	
	private LinearLayout llDeault;
	private LinearLayout llFilter;
	private LinearLayout llSort;
	
	private ListView lvCourse;
	//筛选类型
	private String[] types = {"美术", "舞蹈", "音乐", "播音"};
	//筛选方向
	private String[] directions = {"专业", "兴趣"};
	
	/**
	 * Index into types, or -1 for no type filter; only indexes 0 or above are ever used to read
	 * the array.
	 */
	private int type;
	/**
	 * Index into directions, or -1 for no direction filter.
	 */
	private int direction;
	
	/**
	 * Sort code from SortActivity; 0, the field default, means the request carries no order_type.
	 */
	private int order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_course);
		initTop();
		initView();
		// The first load sends no filters and order 0, so only location and city reach the server.
		getTrainingClassList(null, null, 0);
	}
	
	/**
	 * Description:初始化顶部<BR>
	 */
	public void initTop(){
		initTopBar("找培训");
		//搜索按钮
		btnTopSearch.setVisibility(View.VISIBLE);
		btnTopSearch.setOnClickListener(this);
	}
	
	/**
	 * Description:初始化<BR>
	 */
	public void initView(){
		lvCourse = (ListView) findViewById(R.id.lvFindCourse);
		llDeault = (LinearLayout) findViewById(R.id.llFindCourseDefault);
		llFilter = (LinearLayout) findViewById(R.id.llFindCourseFilter);
		llSort = (LinearLayout) findViewById(R.id.llFindCourseSort);
		// Set to -1 so the first filter or sort result does not read types[0] or directions[0].
		type = -1;
		direction = -1;
		llDeault.setOnClickListener(this);
		llFilter.setOnClickListener(this);
		llSort.setOnClickListener(this);
		lvCourse.setOnItemClickListener(this);
	}
	
	/**
	 * Description:获取培课列表<BR>
	 * @param typeName 分类
	 */
	public void getTrainingClassList(String typeName, String directionName, int order){
		// The dialog is dismissed in both callbacks, so every call must reach one of them to close
		// it.
		ProgressDialogUtil.showProgressDlg(this, "加载中...");
		TrainingClassListRequest req = new TrainingClassListRequest();
		// Latitude and longitude are turned into strings by concatenation, and pickCity is the
		// city held by LBSManager.
		req.latitude = LBSManager.getLBSManager(this).latitude + "";
		req.longitude = LBSManager.getLBSManager(this).longitude + "";
		req.city_name = LBSManager.getLBSManager(this).pickCity;
		if(!TextUtils.isEmpty(typeName)){
			req.type = typeName;
		}
		if(!TextUtils.isEmpty(directionName)){
			req.direction = directionName; 
		}
		// Only positive codes are sent; order 2 becomes "2", while 0 leaves order_type unset.
		if(order > 0){
			req.order_type = order + "";
		}
		RequestParams params = new RequestParams("utf-8");
		try {
			// If the encoding throws, the body stays unset and the request is still sent.
			params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, NetConstants.URL_TRANING_CLASS_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				ProgressDialogUtil.dismissProgressDlg();
				T.showShort(FindCourseActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				ProgressDialogUtil.dismissProgressDlg();
				// Any other status, a null body or a result_code other than "0" only closes the
				// dialog, and the list keeps its old rows.
				if(resp.statusCode == 200 && resp.result != null){
					TrainingClassListResponse bean = new Gson().fromJson(resp.result, TrainingClassListResponse.class);
					if("0".equals(bean.result_code)){
						updateListView(bean.data);
					}
				}
			}
		});
	}
	
	/**
	 * Description:更新list<BR>
	 * @param list
	 */
	public void updateListView(List<TrainingClassInfo> list){
		// An empty or null list shows a toast but still sets a new adapter, so old rows are
		// cleared.
		if(list == null || list.size() <= 0){
			T.showShort(this, "无数据显示");
		}
		lvCourse.setAdapter(new FindCourseListAdapter(this, list));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.llFindCourseDefault:
			//刷新默认信息
			type = -1;
			direction = -1;
			order = 0;
			getTrainingClassList(null, null, 0);
			break;
		case R.id.llFindCourseFilter:
			//筛选
			intent = new Intent(this, FilterActivity.class);
			// The current indexes are passed so the filter screen can start from them.
			intent.putExtra("type", type);
			intent.putExtra("direction", direction);
			startActivityForResult(intent, REQ_FILTER);
			break;
		case R.id.llFindCourseSort:
			//排序
			intent = new Intent(this, SortActivity.class);
			intent.putExtra("order", order);
			startActivityForResult(intent, REQ_SORT);
			break;
		case R.id.btnTopSearch:
			//搜索
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", SearchActivity.TYPE_COURSE);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String typeP;
		String directionP;
		switch (requestCode) {
		case REQ_SORT:
			//排序
			if(resultCode == RESULT_OK){
				// If the extra is missing this defaults to 1. The stored filter indexes are reused
				// unchanged.
				order =  data.getIntExtra("order", 1);
				typeP = null;
				if(type >= 0)
					typeP = types[type];
				directionP = null;
				if(direction >= 0)
					directionP = directions[direction];
				getTrainingClassList(typeP, directionP, order);
			}
			break;
		case REQ_FILTER:
			//筛选
			if(data != null){
				type = data.getIntExtra("type", -1);
				direction = data.getIntExtra("direction", -1);
				typeP = null;
				if(type >= 0)
					typeP = types[type];
				directionP = null;
				if(direction >= 0)
					directionP = directions[direction];
				getTrainingClassList(typeP, directionP, order);
			}
			break;
		case REQ_ORDER:
			// Reached after a detail screen opened from onItemClick returns RESULT_OK. It reloads
			// with the current filters and order.
			if(resultCode == RESULT_OK){
				String typeName = null;
				if(type >= 0)
					typeName = types[type];
				String directionName = null;
				if(direction >= 0)
					directionName = directions[direction];
				getTrainingClassList(typeName, directionName, order);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CourseDetailStudentActivity.class);
		// Passes the tapped item itself with from set to FROM_FIND_TRAINING, and waits for a
		// result under REQ_ORDER.
		intent.putExtra("data", (TrainingClassInfo)parent.getItemAtPosition(position));
		intent.putExtra("from", CourseDetailStudentActivity.FROM_FIND_TRAINING);
		startActivityForResult(intent, REQ_ORDER);	
	}

}
