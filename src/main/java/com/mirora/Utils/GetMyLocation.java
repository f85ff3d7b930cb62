/*
 * Callback handed one Baidu location result, with address details when requested.
 */
package com.mirora.Utils;

import com.baidu.location.BDLocation;

/**
 * 获取定位信息
 */
public interface GetMyLocation {
    void getMyLocation(BDLocation location);
}
