package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's LocationClient: there is no location device. When the
 * system properties iart.location.latitude and iart.location.longitude are set, start() and
 * requestLocation() post one fix to the listeners on the main thread, carrying those and
 * iart.location.city, iart.location.cityCode and iart.location.address; otherwise no fix comes.
 * A fix is dropped if the client was stopped before it arrives.
 */
public class LocationClient {

	private Handler handler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** The fix is the same whatever the options. */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	/**
	 * @return 0 when a fix is on its way, 6 when no location is set
	 */
	public int requestLocation() {
		return postFix() ? 0 : 6;
	}

	private boolean postFix() {
		String lat = System.getProperty("iart.location.latitude");
		String lng = System.getProperty("iart.location.longitude");
		if (lat == null || lng == null) {
			return false;
		}
		final BDLocation loc = new BDLocation();
		loc.latitude = Double.parseDouble(lat);
		loc.longitude = Double.parseDouble(lng);
		loc.city = System.getProperty("iart.location.city");
		loc.cityCode = System.getProperty("iart.location.cityCode");
		loc.addrStr = System.getProperty("iart.location.address");
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						l.onReceiveLocation(loc);
					}
				}
			}
		});
		return true;
	}
}
