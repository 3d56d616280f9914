/*
 * Shows one classroom passed in the launching Intent under "info". Its images roll in a banner and
 * its fields fill text views. Four rows start a call, an SMS, a chat link and a map of the
 * address. The banner rolls only while the activity is resumed.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.iart.network.bean.Banner;
import com.valsazo.iart.network.bean.ClassroomInfo;
import com.valsazo.iart.widget.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

public class ClassroomDetailActivity extends CommonTopBarActivity implements View.OnClickListener {
	private BannerViewPager banner;
	private TextView tvTitle, tvPrice, tvUnit, tvPeople, tvAddr, tvOpenTime, tvDesc, tvName;
	private ClassroomInfo info;
	private LinearLayout llCall, llSMS, llQQ, llAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_detail);
		// initData must come first because initView reads info. A launch without "info" leaves it
		// null.
		initData();
		initView();
	}

	public void initData() {
		info = (ClassroomInfo) getIntent().getSerializableExtra("info");
	}

	public void initView() {
		initTopBar("教室详情");
		banner = (BannerViewPager) findViewById(R.id.bannerClassroomDetail);
		tvTitle = (TextView) findViewById(R.id.tvRoomDetailTitle);
		tvPrice = (TextView) findViewById(R.id.tvRoomDetailPrice);
		tvUnit = (TextView) findViewById(R.id.tvRoomDetailUnit);
		tvPeople = (TextView) findViewById(R.id.tvRoomDetailPeople);
		tvOpenTime = (TextView) findViewById(R.id.tvRoomDetailOpenTime);
		tvAddr = (TextView) findViewById(R.id.tvRoomDetailAddr);
		tvDesc = (TextView) findViewById(R.id.tvRoomDetailDesc);
		tvName = (TextView) findViewById(R.id.tvRoomDetailName);
		llCall = (LinearLayout) findViewById(R.id.llRoomDetailCall);
		llSMS = (LinearLayout) findViewById(R.id.llRoomDetailSMS);
		llQQ = (LinearLayout) findViewById(R.id.llRoomDetailQQ);
		llAddr = (LinearLayout) findViewById(R.id.llClassroomDetailAddr);
		
		if(!TextUtils.isEmpty(info.room_img)){
			// room_img is the comma-joined list built on publish, and each part becomes one
			// Banner, so "a,b" gives two. String.split never returns null, and a non-empty string
			// yields at least one element.
			String[] imgs = info.room_img.split(",");
			if(imgs != null && imgs.length>0){
				List<Banner> list = new ArrayList<Banner>();
				for(int i=0;i<imgs.length;i++){
					Banner b = new Banner();
					b.banner_imgurl = imgs[i];
					list.add(b);
				}
				banner.createView(list);
			}
		}
		
		tvTitle.setText(info.title);
		// Concatenating with "" turns price and all_count into text whatever their field type.
		tvPrice.setText(info.price + "");
		tvUnit.setText(info.unit);
		tvPeople.setText(info.all_count + "");
		tvOpenTime.setText(info.open_time);
		tvAddr.setText(info.address);
		tvDesc.setText(info.room_describe);

		llCall.setOnClickListener(this);
		llSMS.setOnClickListener(this);
		llQQ.setOnClickListener(this);
		llAddr.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner rolling while the screen is paused; onResume starts it again.
		banner.stopRoll();
	}

	@Override
	public void onResume() {
		super.onResume();
		banner.startRoll();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llRoomDetailCall:
			// ACTION_CALL places the call directly instead of opening the dialer, and on Android
			// it needs the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.mobile)));
			break;
		case R.id.llRoomDetailSMS:
			Uri smsToUri = Uri.parse("smsto:" + info.mobile);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(intent);
			break;
		case R.id.llRoomDetailQQ:
			// The chat link is built from info.qq and opened with ACTION_VIEW. startActivity
			// throws ActivityNotFoundException if no installed app handles the scheme.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + info.qq;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case R.id.llClassroomDetailAddr:
			Intent addr = new Intent(this, AddrDetailMapActivity.class);
			// Passes the stored coordinates and the address text on to AddrDetailMapActivity.
			addr.putExtra("lat", info.latitude);
			addr.putExtra("lng", info.longitude);
			addr.putExtra("addr", info.address);
			startActivity(addr);
			break;
		}
	}
}
