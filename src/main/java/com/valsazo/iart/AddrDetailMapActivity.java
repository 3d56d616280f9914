/*
 * Shows one location on a Baidu map. The latitude, longitude and address label arrive as Intent
 * extras. The camera centres on that point at zoom 15, and a pin plus a text label are drawn
 * there. The activity's onResume, onPause and onDestroy are forwarded to the MapView.
 */
package com.valsazo.iart;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 地址详情-地图
 * 
 */
public class AddrDetailMapActivity extends CommonTopBarActivity
{
    /**
     * Assigned in initMap; the lifecycle overrides depend on onCreate having run it first.
     */
    private MapView mapView;
    private BaiduMap map;
    private String addr;
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_detail_map);
        // Must come before initMap, which reads lat, lng and addr. Missing coordinates default to
        // 0, so the map then centres on 0,0.
        getIntentData();
        initTopBar("地图位置");
        initMap();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The map view is torn down before the activity's own onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    public void getIntentData()
    {
        Intent data = getIntent();
        lat = data.getDoubleExtra("lat", 0);
        lng = data.getDoubleExtra("lng", 0);
        addr = data.getStringExtra("addr");
    }

    public void initMap()
    {
        mapView = (MapView) findViewById(R.id.mapAddrDetail);

        map = mapView.getMap();
        // 普通模式地图
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 定义地图状态
        LatLng point = new LatLng(lat, lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15)
                .build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        map.setMapStatus(mMapStatusUpdate);

        initOverlay(point);
    }

    public void initOverlay(LatLng point)
    {
        // 先清除图层
        map.clear();
        // 大头钉
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(
                bitmap);
        // 在地图上添加Marker，并显示
        map.addOverlay(option);

        // The background alpha of 0x77 makes the label partly transparent. The label sits at the
        // same point as the pin, and a null addr is passed through as it is.
        OverlayOptions textOption = new TextOptions().bgColor(0x77F2F2F2)
                .fontColor(0xFFB9595F).fontSize(40).text(addr).position(point);

        map.addOverlay(textOption);

    }

}
