/*
 * Wraps the Baidu location client: the constructor configures and starts it, and the registered
 * listener copies a fix into public fields and then stops the client, so each further fix goes
 * through requestLocation, which restarts it. cityName and locCityCode keep the last located city,
 * while pickCity and cityCode are public, can be overwritten by callers, and are reset to the
 * located values by refresh.
 */
package com.valsazo.iart.manager;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valsazo.iart.app.IArtApp;

public class LBSManager {

    private static LBSManager instance;
    private Context context;
    private LocationClient locClient;

    public double latitude;
    public double longitude;
    public String cityName;
    public String cityCode;
    public String address;
    public String pickCity;

    public String locCityCode;

    /**
     * Lazily creates one shared instance; only the first caller's context is kept and later
     * arguments are ignored.
     */
    public static synchronized LBSManager getInstance(Context context) {
        if (instance == null) {
            instance = new LBSManager(context);
        }
        return instance;
    }

    public static synchronized LBSManager getLBSManager(Activity activity) {
        // Reads the instance from the IArtApp application's lbsManager field instead of the static
        // one; it throws ClassCastException if the application is not an IArtApp.
        return ((IArtApp) activity.getApplication()).lbsManager;
    }

    private LBSManager(Context context) {
        this.context = context;
        // 定位客户端
        locClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度
        option.setIsNeedAddress(true); // 需要物理地址
        option.setCoorType("bd09ll"); // 百度坐标类型
        option.setProdName("iart"); // 设置产品线名称
        locClient.setLocOption(option);
        locClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation loc) {
                initLocation(loc);
                // Stopping after each received location makes every start a one-shot request
                // rather than continuous updates.
                stopLocation();
            }
        });
        locClient.start();
        // Coordinates stay 0 and the city stays the Fuzhou default until a fix that carries a city
        // arrives.
        latitude = 0;
        longitude = 0;
        pickCity = "福州市";
        cityName = "福州市";
    }

    /**
     * init location
     * 
     * @param loc
     */
    public void initLocation(BDLocation loc) {
        // A failed fix carries no city; the last values (at first the Fuzhou defaults) stay then.
        if (loc.getCity() == null) {
            return;
        }
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        pickCity = loc.getCity();
        cityName = pickCity;
        address = loc.getAddrStr();
        cityCode = loc.getCityCode();
        locCityCode = cityCode;
    }

    /**
     * 发起定位
     * 
     * @return requestLocation 的返回码
     */
    public int requestLocation() {
        locClient.start();
        // start() comes first because the listener stops the client after each fix; the return
        // code is passed through from LocationClient.requestLocation.
        return locClient.requestLocation();
    }

    public void stopLocation() {
        locClient.stop();
    }

    public void refresh() {
        // Restores pickCity and cityCode to the last located values, discarding any other values
        // callers assigned.
        pickCity = cityName;
        cityCode = locCityCode;
    }

}
