/*
 * Shows the training classes the current user has joined in a pull-to-refresh list, loading them
 * page by page from the server with a JSON POST. onCreate builds the view and requests the first
 * page. Pulling down resets pageNo to 1 and reloads, and pulling up requests whatever page pageNo
 * currently holds. The pageNo field is the state these steps share: updateView either replaces or
 * extends the list depending on it, then advances it by one, so the next pull-up asks for the
 * following page.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.valsazo.iart.adapter.JoinCourseListAdapter;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.TrainingClassInfo;
import com.valsazo.iart.network.request.JoinCourseListRequest;
import com.valsazo.iart.network.response.JoinCourseListResponse;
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
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 参加的培训班
 */
public class EnrollmentCoursesActivity extends CommonTopBarActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView ptlv;
    private JoinCourseListAdapter adapter;
    
    /**
     * The next page to request, starting at 1. Only updateView advances it, and only the pull-down
     * and activity-result paths reset it.
     */
    private int pageNo = 1;
    private int pageSize = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment_courses);
        initView();
        getJoinCourses(pageNo,pageSize);// 加载网络数据
    }



    public void initView() {
        initTopBar("参加的培训班");
        ptlv = (PullToRefreshListView) findViewById(R.id.ptlvJoinCourse);
        //设置模式  允许下拉刷新和上拉加载更多
        ptlv.setMode(PullToRefreshBase.Mode.BOTH);
        ptlv.setOnRefreshListener(this);
    }
    /**
     * 查看参加的培训班
     */
    public void getJoinCourses(int pageNo,int pageSize){
        // The pageNo and pageSize parameters shadow the fields, so this method only reads the
        // values it is given and never changes the paging state itself.
        JoinCourseListRequest req = new JoinCourseListRequest();
        req.user_id = UserInfoManager.getUserId(this) + "";
        req.page_no = pageNo+"";
        req.page_size = pageSize+"";
        RequestParams params = new RequestParams();
        try {
            // No charset is passed here, so StringEntity encodes the JSON with its default charset
            // rather than the explicit UTF-8 that FeedbackActivity uses.
            params.setBodyEntity(new StringEntity(req.toJson()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, NetConstants.URL_JOIN_COURSE_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // A failure only stops the refresh indicator. Because pageNo is not advanced, the
                // next pull-up asks for the same page again.
                ptlv.onRefreshComplete();
            }
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                ptlv.onRefreshComplete();
                // A non-200 status, a null body or a result_code other than "0" is ignored without
                // a message, and pageNo stays where it was.
                if(resp.statusCode == 200 && resp.result!=null){
                    JoinCourseListResponse bean = new Gson().fromJson(resp.result,JoinCourseListResponse.class);
                    if("0".equals(bean.result_code)){
                        updateView(bean.data);
                    }
                }
                
            }
        });
    }
    
    /**
	 * 根据 pageNo 更新UI
	 * @param data
	 */
	public void updateView(List<TrainingClassInfo> data){
		//当前列表为空 或者当前刷新是 下拉刷新 都用新数据直接替换掉原有数据
		if(pageNo  == 1 || adapter == null){
			// On the first load, or after a pull-down resets pageNo to 1, a new adapter replaces
			// the whole list with this page.
			adapter = new JoinCourseListAdapter(this, data);
			ptlv.setAdapter(adapter);
		}
		//pageNo>1 时 把新加载出来的数据 添加到  原数据列表中
		if(pageNo > 1){
			// Example: the first load sets pageNo to 2, so a pull-up requests page 2 with 100
			// items, appends them here and then moves pageNo to 3.
			adapter.getmData().addAll(data);
			adapter.notifyDataSetChanged();
		}
		//加载成功一次 页码+1
		pageNo++;
		
	}

    /**
     * 下拉刷新重新加载第一页数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// The reset must come before the request so that updateView replaces the list instead of
    	// appending to it.
    	pageNo = 1;
        getJoinCourses(pageNo, pageSize);
    }
    /**
     * 上拉加载更多 
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getJoinCourses(pageNo, pageSize);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if(resultCode == RESULT_OK){
                	// A RESULT_OK return for request code 1 reloads the list from the first page,
                	// the same way a pull-down does.
                	pageNo = 1;
                    getJoinCourses(pageNo, pageSize);
                }
                break;

            default:
                break;
        }
    }
}
