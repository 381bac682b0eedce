/*
 * Stand-in for the ad network's event report: the report server cannot be had, so the report is
 * logged (type, delay flag and packages) instead of sent.
 */
package com.obsadex.stats.report;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class EventReporter {
    private String type = "";
    private int delayFlag;

    public EventReporter(Context context) {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDelayFlag(int delayFlag) {
        this.delayFlag = delayFlag;
    }

    public void report(List<String> packageNames, String extra) {
        Log.i("EventReporter", "report type=" + type + " delay=" + delayFlag + " packages=" + packageNames);
    }
}
