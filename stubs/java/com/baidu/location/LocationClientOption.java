// Stand-in for Baidu location's LocationClientOption: whether an address is wanted and how often to locate.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean isNeedAddress;
    int scanSpan;

    // 设备定位不分模式
    public void setLocationMode(LocationMode mode) {
    }

    // 坐标即设备给出的经纬度，不换算坐标系
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    // 定位间隔，毫秒；小于 1000 只定位一次
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
