/*
 * Stand-in for AMap's location options (AMap's SDK is not served): only the address flag changes
 * what the stand-in client does; it always takes one fix, with no cache of its own.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    boolean needAddress;

    public void setLocationMode(AMapLocationMode mode) { }
    public void setNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
    public void setOnceLocation(boolean once) { }
    public void setLocationCacheEnable(boolean enable) { }
}
