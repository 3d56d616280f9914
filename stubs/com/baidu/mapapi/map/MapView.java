package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. It draws its
 * overlays on a flat background, and a tap reports the point under it to the map's click
 * listener. A pixel is 360 / (256 * 2^zoom) degrees either way from the view centre, which shows
 * the map centre.
 */
public class MapView extends View {

	private BaiduMap map = new BaiduMap(this);
	private boolean pressed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4DA);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** No tiles load here, so there is nothing to pause or resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Releases what the map holds: its overlays and its click listener. */
	public void onDestroy() {
		map.clear();
		map.setOnMapClickListener(null);
	}

	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, map.getMapStatus().zoom));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && pressed) {
			pressed = false;
			LatLng center = map.getMapStatus().target;
			double d = degreesPerPixel();
			LatLng point = new LatLng(center.latitude - (event.getY() - getHeight() / 2f) * d,
					center.longitude + (event.getX() - getWidth() / 2f) * d);
			if (map.clickListener != null) {
				map.clickListener.onMapClick(point);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LatLng center = map.getMapStatus().target;
		double d = degreesPerPixel();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (OverlayOptions o : map.getOverlays()) {
			if (o instanceof MarkerOptions) {
				MarkerOptions m = (MarkerOptions) o;
				int x = getWidth() / 2 + (int) ((m.position.longitude - center.longitude) / d);
				int y = getHeight() / 2 - (int) ((m.position.latitude - center.latitude) / d);
				Drawable icon = getResources().getDrawable(m.icon.resourceId);
				// the pin's foot stands on the point
				icon.setBounds(x - 24, y - 48, x + 24, y);
				icon.draw(canvas);
			} else if (o instanceof TextOptions && ((TextOptions) o).text != null) {
				TextOptions t = (TextOptions) o;
				float x = getWidth() / 2f + (float) ((t.position.longitude - center.longitude) / d);
				float y = getHeight() / 2f - (float) ((t.position.latitude - center.latitude) / d);
				paint.setTextSize(t.fontSize);
				float w = paint.measureText(t.text);
				paint.setColor(t.bgColor);
				canvas.drawRect(x - w / 2 - 8, y - t.fontSize - 8, x + w / 2 + 8, y + 8, paint);
				paint.setColor(t.fontColor);
				canvas.drawText(t.text, x - w / 2, y - paint.descent(), paint);
			}
		}
	}
}
