package com.altavel.adsdk.basic;

import android.content.Context;

import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.PreferencesHelper;
import com.altavel.adsdk.utils.SDKLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * When a slot may ask for an ad, and whether an ad fits the device.
 */
public class RuleManage {
    /** Failures in a row before a slot waits, unless the server says otherwise. */
    static final int DEFAULT_NOADNUM = 5;
    /** How long a slot waits after them, in seconds, unless the server says otherwise. */
    static final int DEFAULT_NOADWAIT = 3600;
    private static final RuleManage instance = new RuleManage();

    public static RuleManage getInstance() {
        return instance;
    }

    /**
     * False while the slot has failed its number of times in a row (the server's noadnum) and its
     * last failure is more recent than its wait (the server's noadwait).
     */
    public boolean isSend(Context context, String slotid) {
        PreferencesHelper ph = PreferencesHelper.getInstance(context);
        int failures;
        String last;
        // Only splash, banner and interst have their own counters. Every other slot, video
        // included, shares getNcont and getNtime.
        if ("splash".equals(slotid)) {
            failures = ph.getScont();
            last = ph.getStime();
        } else if ("banner".equals(slotid)) {
            failures = ph.getBcont();
            last = ph.getBtime();
        } else if ("interst".equals(slotid)) {
            failures = ph.getIcont();
            last = ph.getItime();
        } else {
            failures = ph.getNcont();
            last = ph.getNtime();
        }
        // A stored limit or wait of 0 or less means the defaults: for example, after 5 failures
        // the slot waits 3600 s from the last failure.
        int limit = ph.getNoadnum(slotid) > 0 ? ph.getNoadnum(slotid) : DEFAULT_NOADNUM;
        int wait = ph.getNoadwait(slotid) > 0 ? ph.getNoadwait(slotid) : DEFAULT_NOADWAIT;
        // Below the limit, or with no recorded failure time, the slot may always ask.
        if (failures < limit || last.isEmpty()) {
            return true;
        }
        try {
            // The stored time has no zero padding on month and day, and it is read in the device's
            // time zone.
            long since = System.currentTimeMillis() - new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).parse(last).getTime();
            SDKLog.e("RuleManage", slotid + " failed " + failures + " times, last " + since / 1000 + " s ago");
            // wait is in seconds. The long multiply keeps large waits from overflowing int.
            return since >= wait * 1000L;
        } catch (ParseException e) {
            // A time that cannot be read does not block the slot.
            return true;
        }
    }

    /** False when a denied package is installed, or none of the required ones is. */
    public boolean isValid(Context context, List<String> denypkg, List<String> havepkg, String ruleurl) {
        // Deny wins: one denied package that is installed rules the ad out, even when a required
        // one is installed too. Both lists must be non-null.
        for (String pkg : denypkg) {
            if (AppUtils.isPkgInstalled(context, pkg)) {
                return false;
            }
        }
        for (String pkg : havepkg) {
            if (AppUtils.isPkgInstalled(context, pkg)) {
                return true;
            }
        }
        // An empty havepkg means there is no requirement; a non-empty one with none of its
        // packages installed rules the ad out.
        return havepkg.isEmpty();
    }

    /** The html with its close time placeholder filled, when a time is given. */
    public String changeCloseTiem(int seconds, String html) {
        // Every occurrence is replaced. Seconds of 0 or less leave the placeholder in the html.
        return seconds > 0 && html.contains("{_CLOSE-TIME_}") ? html.replace("{_CLOSE-TIME_}", String.valueOf(seconds)) : html;
    }

    /** The html with its logo placeholder filled, when a logo is given. */
    public String changeAdLogo(String logo, String html) {
        // A null or empty logo leaves the placeholder in the html.
        return logo != null && !logo.isEmpty() && html.contains("{_AD-LOGO_}") ? html.replace("{_AD-LOGO_}", logo) : html;
    }
}
