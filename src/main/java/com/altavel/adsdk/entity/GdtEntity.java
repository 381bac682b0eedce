package com.altavel.adsdk.entity;

/**
 * A GDT click-id lookup: "0" in ret means found.
 */
public class GdtEntity {
    private final String ret;
    private final String clickid;
    private final String dstlink;

    public GdtEntity(String ret, String clickid, String dstlink) {
        this.ret = ret;
        this.clickid = clickid;
        this.dstlink = dstlink;
    }

    public String getRet() {
        return ret;
    }

    public String getClickid() {
        return clickid;
    }

    /** The destination; with noxy 1 its touch-position macros are dropped. */
    public String getDstlink(int noxy) {
        if (noxy != 1 || dstlink == null) {
            return dstlink;
        }
        // Drops each parameter whose value is a touch-position macro: "path?id=7&dx=__DOWN_X__"
        // becomes "path?id=7".
        return dstlink.replaceAll("[?&][^=&]*=__(DOWN|UP)_[XY]__", "");
    }
}
