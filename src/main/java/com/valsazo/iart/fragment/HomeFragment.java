/*
 * Home tab with a rolling banner, the current city and three entry tiles. Banner data comes from
 * one GET made when the view is created, and the banner rolls only between onResume and onPause.
 * The find tile's icon, label and target depend on the user role, which is read again on every
 * resume and click. Picking a city goes through CityListActivity and writes its result back into
 * the city label.
 */
package com.valsazo.iart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.iart.ArtGardenActivity;
import com.valsazo.iart.CityListActivity;
import com.valsazo.iart.ClassroomActivity;
import com.valsazo.iart.FindCourseActivity;
import com.valsazo.iart.FindStudentActivity;
import com.valsazo.iart.R;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.manager.UserInfoManager;
import com.valsazo.iart.network.NetConstants;
import com.valsazo.iart.network.bean.Banner;
import com.valsazo.iart.network.response.BannerListResponse;
import com.valsazo.iart.widget.BannerViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener{
	/**
	 * Request code used to match the city list's result in onActivityResult.
	 */
	private static final int REQ_PICK_CITY = 0x100;	// 跳转城市列表

	private BannerViewPager banner;		// 广告栏
	private LinearLayout llCityList;	
	private RelativeLayout rlFind;		// 找学生/培训
	private RelativeLayout rlGarden;	// 艺术园地
	private RelativeLayout rlClassroom; // 家长课堂
	
	private TextView tvCity;			// 当前城市
	private TextView tvFind;			// 找学生/培训
	private ImageView ivFind;			// 找学生/培训 图标
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		init(view);
		// The request runs asynchronously, so the view is returned before any banner data arrives.
		getBannerList();
		return view;
	}
	
	public void init(View view) {
		findView(view);
		// Starts from the city held by the LBS manager. A later pick only changes this label.
		tvCity.setText(LBSManager.getLBSManager(getActivity()).pickCity);
	}
	
	public void findView(View view) {
		banner = (BannerViewPager) view.findViewById(R.id.bannerHome);
		llCityList = (LinearLayout) view.findViewById(R.id.llHomeCityList);
		tvCity = (TextView) view.findViewById(R.id.tvHomeCity);
		rlFind = (RelativeLayout) view.findViewById(R.id.rlHomeFind);
		tvFind = (TextView) view.findViewById(R.id.tvHomeFind);
		rlGarden = (RelativeLayout) view.findViewById(R.id.rlHomeGarden);
		rlClassroom = (RelativeLayout) view.findViewById(R.id.rlHomeClassroom);
		ivFind = (ImageView) view.findViewById(R.id.ivHomeFind);
		
		llCityList.setOnClickListener(this);
		rlFind.setOnClickListener(this);
		rlGarden.setOnClickListener(this);
		rlClassroom.setOnClickListener(this);
	}
	
	/**
	 * Runs from onResume, so a role change shows once this tab comes back into view. Role 2 gets
	 * the student tile and every other role gets the training tile.
	 */
	public void updateView() {
		if (UserInfoManager.getUserRole(getActivity()) == 2) {
			ivFind.setImageResource(R.drawable.bg_home_student);
			tvFind.setText("找学生");
		} else {
			ivFind.setImageResource(R.drawable.bg_home_train);
			tvFind.setText("找培训");
		} 
	}

	
	/**
	 * Failures, a null body, a result_code other than "0" and an empty list are all ignored, so
	 * the banner stays as it was.
	 */
	public void getBannerList() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, NetConstants.URL_BANNER_LIST, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				if (resp.result != null) {
					BannerListResponse bean = new Gson().fromJson(resp.result, BannerListResponse.class);
					if ("0".equals(bean.result_code)) {
						if(bean.data != null && bean.data.size() > 0) {
							initBannerViewPager(bean.data);
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Fills the pager first, then turns on clicks, then starts the automatic rolling.
	 */
	public void initBannerViewPager(List<Banner> data) {
		banner.createView(data);
		banner.isBannerClickable = true;
		banner.startRoll();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops rolling while the fragment is not visible.
		banner.stopRoll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateView();
		// Also runs on the first resume, which can come before the banner request has filled the
		// pager.
		banner.startRoll();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlHomeFind: // 找学生/培训
			// Role 2 goes to student search, every other role to course search, as updateView
			// labels it.
			if (UserInfoManager.getUserRole(getActivity()) != 2) {
				startActivity(new Intent(getActivity(), FindCourseActivity.class));
			} else {
				startActivity(new Intent(getActivity(), FindStudentActivity.class));
			}
			
			break;
		case R.id.rlHomeGarden:	// 艺术园地
			startActivity(new Intent(getActivity(), ArtGardenActivity.class));
			break;
		case R.id.rlHomeClassroom: // 家长课堂
			startActivity(new Intent(getActivity(), ClassroomActivity.class));
			break;
			
		case R.id.llHomeCityList: // 城市列表
			Intent it = new Intent(getActivity(), CityListActivity.class);
			startActivityForResult(it, REQ_PICK_CITY);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_PICK_CITY:
			// A cancelled pick leaves the label unchanged. On RESULT_OK the label is set from the
			// "city" extra.
			if(resultCode == getActivity().RESULT_OK) {
				tvCity.setText(data.getStringExtra("city"));
			}
			break;
		}
	}
}
