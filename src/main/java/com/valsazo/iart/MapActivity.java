/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. The map opens at zoom
 * 15, centred on the "lat"/"lng" extras from the starting intent, or on LBSManager's current
 * coordinates when those extras are absent. Each tap on the map moves the single marker and
 * updates lat and lng. The top-right confirm button returns the current point as "lat"/"lng"
 * extras with RESULT_OK.
 */
package com.valsazo.iart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.valsazo.iart.manager.LBSManager;
import com.valsazo.iart.util.T;

public class MapActivity extends CommonTopBarActivity implements
		BaiduMap.OnMapClickListener, View.OnClickListener {

	public static final int REQ_PICK_LATLNG = 0x121;

	private MapView mapView;
	private BaiduMap map;
	private LBSManager lbs;
	/**
	 * lat and lng are the currently selected point: they start at the intent or LBS position, each
	 * tap replaces them, and onClick returns them.
	 */
	private double lat;
	private double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initTop();
		initMap();
	}

	/**
	 * Lifecycle calls are forwarded to the MapView; in onDestroy the view is destroyed before
	 * super runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	public void initTop() {
		initTopBar("选择地点");
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setText("确定");
		btnTopRight.setOnClickListener(this);
	}

	public void initMap() {
		mapView = (MapView) findViewById(R.id.map);
		lbs = LBSManager.getLBSManager(this);
		// getDoubleExtra falls back to the LBSManager coordinates only when the caller passed no
		// "lat" or "lng" extra.
		lat = getIntent().getDoubleExtra("lat", lbs.latitude);
		lng = getIntent().getDoubleExtra("lng", lbs.longitude);

		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		LatLng center = new LatLng(lat, lng);
		MapStatus ms = new MapStatus.Builder().target(center).zoom(15).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(ms);
		map.setMapStatus(mMapStatusUpdate);
		initOverlay(center);
		map.setOnMapClickListener(this);
	}

	@Override
	public void onMapClick(LatLng point) {
		initOverlay(point);
		lat = point.latitude;
		lng = point.longitude;
	}

	public void initOverlay(LatLng point) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_location);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				bitmap);
		// Clearing first leaves at most one marker on the map, because every tap adds a fresh one.
		map.clear();
		map.addOverlay(option);
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("lat", lat);
		data.putExtra("lng", lng);
		setResult(Activity.RESULT_OK, data);
		T.showShort(this, "选择地点完成");
		finish();
	}

}
