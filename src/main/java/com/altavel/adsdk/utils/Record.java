/*
 * Holds one download's stored fields with getters and setters and no logic. DatabaseUtils writes
 * all of them except reportTasksFlag to its table and fills them back from a row. Strings start as
 * "" and numbers at 0, so an unset field is written as "" or 0 instead of null.
 */
package com.altavel.adsdk.utils;

/**
 * A download the SDK keeps in DatabaseHelper's table: the file, the app in it and the trackers to
 * send when it is downloaded, installed and opened (each list joined by list2String).
 */
public class Record {
    /**
     * 0 until DatabaseUtils.insertRecord sets the row id, and -1 if that insert failed.
     */
    private long id;
    private String url = "";
    private String pkgName = "";
    private String filePath = "";
    private String cname = "";
    private String iaction = "";
    private int deltimes;
    /**
     * Tracker lists are held as single strings; Utils.string2List splits one on commas and drops
     * empty items.
     */
    private String downsucc = "";
    private String installsucc = "";
    private String appactive = "";
    private int sin;
    private String apkmd5 = "";
    private String appicon = "";
    private String appname = "";
    private int rpt;
    /**
     * Day of the year, 1 to 366, set by DatabaseUtils.insertRecord when the record is stored; 0
     * before that.
     */
    private int dayOfYear;
    /**
     * DatabaseUtils does not write this field, so a record read back from the table starts at 0.
     */
    private int reportTasksFlag;

    public long getId() {
        return id;
    }

    /**
     * Set by insertRecord and by query; updateRecord and deleteRecord find the row by it, so
     * changing it changes which row they touch.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIaction() {
        return iaction;
    }

    public void setIaction(String iaction) {
        this.iaction = iaction;
    }

    public int getDeltimes() {
        return deltimes;
    }

    public void setDeltimes(int deltimes) {
        this.deltimes = deltimes;
    }

    public String getDownsucc() {
        return downsucc;
    }

    public void setDownsucc(String downsucc) {
        this.downsucc = downsucc;
    }

    public String getInstallsucc() {
        return installsucc;
    }

    public void setInstallsucc(String installsucc) {
        this.installsucc = installsucc;
    }

    public String getAppactive() {
        return appactive;
    }

    public void setAppactive(String appactive) {
        this.appactive = appactive;
    }

    public int getSin() {
        return sin;
    }

    public void setSin(int sin) {
        this.sin = sin;
    }

    public String getApkmd5() {
        return apkmd5;
    }

    public void setApkmd5(String apkmd5) {
        this.apkmd5 = apkmd5;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getRpt() {
        return rpt;
    }

    public void setRpt(int rpt) {
        this.rpt = rpt;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    /**
     * insertRecord overwrites any value set here with today's day.
     */
    public void setDayOfYear(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    /** Which trackers were already sent; kept with the record while it is in memory. */
    public int getReportTasksFlag() {
        return reportTasksFlag;
    }

    public void setReportTasksFlag(int reportTasksFlag) {
        this.reportTasksFlag = reportTasksFlag;
    }
}
