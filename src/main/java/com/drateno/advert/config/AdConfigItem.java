/*
 * Plain holder for one ad network's share and show limit, kept as strings as the config gives
 * them. toString prints "X{ratio=-1, maxShowTimes=-1}" for an item whose advertCode is X and whose
 * other fields were never set.
 */
package com.drateno.advert.config;

/**
 * One entry of a Platform_XxxAdControl list. "-1" stands for no share and no show limit.
 */
public class AdConfigItem {
    private String advertCode;
    private String ratio = "-1";
    private String maxShowTimes = "-1";

    public String getAdvertCode() {
        return advertCode;
    }

    public void setAdvertCode(String advertCode) {
        this.advertCode = advertCode;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getMaxShowTimes() {
        return maxShowTimes;
    }

    public void setMaxShowTimes(String maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    @Override
    public String toString() {
        return advertCode + "{ratio=" + ratio + ", maxShowTimes=" + maxShowTimes + "}";
    }
}
