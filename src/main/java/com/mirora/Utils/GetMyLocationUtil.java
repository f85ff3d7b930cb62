/*
 * Takes a high-accuracy location fix with the Baidu location SDK and hands it to the caller's
 * callback. Each call builds a new client asking for bd09ll coordinates and address details with a
 * 3-second scan interval, registers a listener and starts it. The listener stops the client after
 * the first non-null result, so the repeat interval matters only until a result arrives.
 */
package com.mirora.Utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 *我的定位工具类
 */
public class GetMyLocationUtil {

    private GetMyLocation getMyLocation;
    public void location(Context context,final GetMyLocation getMyLocation) {
        this.getMyLocation = getMyLocation;
        final LocationClient locClient;
        locClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(3000);//定位间隔，单位毫秒
        locClient.setLocOption(option);
        locClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.v("TAG", "接收到定位的结果");
                if (location == null) {//没有定位结果：不回调，等下一次定位
                    return;
                }
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String addr = location.getAddrStr();
                // The callback runs before stop, so each call delivers at most one fix.
                getMyLocation.getMyLocation(location);
                Log.v("TAG", "定位的结果：经度 -> " + longitude + " , 纬度 -> " + latitude + " , 地址：" + addr+"城市");
                // Stopping here ends periodic scanning after the first delivered result.
                locClient.stop();
            }
        });
        locClient.start();
    }

}
