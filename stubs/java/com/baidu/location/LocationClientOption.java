// Stand-in for Baidu location (com.baidu.location): request options; the stand-in uses the scan span only.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    /** Interval between fixes in ms; below 1000 a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }
}
