/*
 * Holds one native ad's data. The image URL, title, ad logo and text are fixed when the object is
 * built. The icon, landing page, act value, two extra image URLs and index are set afterwards
 * through setters. Any of those never set stays null for strings and 0 for ints.
 */
package com.altavel.adsdk;

/**
 * A native ad as the app gets it from AdNative; index is its position for onDisplay and clicks.
 */
public class NativeAdInfo {
    private final String image_url;
    private final String title;
    private final String adlogo;
    private final String txt;
    private String icon;
    private String lpg;
    private int act;
    private String image_url2;
    private String image_url3;
    /**
     * Stays 0 until setIndex is called, so ads that are never given an index all report position
     * 0.
     */
    private int index;

    /**
     * Only these four values are required to build the ad; the other fields start unset.
     */
    public NativeAdInfo(String image_url, String title, String adlogo, String txt) {
        this.image_url = image_url;
        this.title = title;
        this.adlogo = adlogo;
        this.txt = txt;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getAdlogo() {
        return adlogo;
    }

    public String getTxt() {
        return txt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLpg() {
        return lpg;
    }

    public void setLpg(String lpg) {
        this.lpg = lpg;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getImage_url2() {
        return image_url2;
    }

    public void setImage_url2(String image_url2) {
        this.image_url2 = image_url2;
    }

    public String getImage_url3() {
        return image_url3;
    }

    public void setImage_url3(String image_url3) {
        this.image_url3 = image_url3;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
