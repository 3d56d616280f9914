package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the map centre and zoom, the overlays added and
 * the click listener of its MapView.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private MapView view;
	private MapStatus status = new MapStatus.Builder().target(new LatLng(0, 0)).zoom(12).build();
	private List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	OnMapClickListener clickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** There is only one kind of map here. */
	public void setMapType(int type) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}
}
