/*
 * Reads the location area code and cell ID from the telephony service into instance fields. For
 * MNC 3, 5 or 11 it walks the neighboring cell list; otherwise it reads the serving GSM cell
 * location. Every failure is swallowed.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.List;

public class GetIdUtil {
    private Context mContext;

    public GetIdUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Both stay 0 until a read succeeds and keep their last values afterward.
     */
    private int lac;
    private int cellId;

    public void getBaseStationInformation() {

        try {

            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                return;
            }
            String operator = telephonyManager.getNetworkOperator();

            // The operator string holds the MCC in its first three digits and the MNC after that;
            // e.g. "12345" gives mcc 123 and mnc 45. A shorter or non-numeric string throws, and
            // the catch swallows it.
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            if (mnc == 3 || mnc == 5 || mnc == 11) {
                List<NeighboringCellInfo> neicells = telephonyManager.getNeighboringCellInfo();
                // Each non-null neighbor overwrites both fields, so the last one in the list wins.
                // An empty list leaves the fields unchanged.
                for (NeighboringCellInfo cell : neicells) {
                    if (cell != null) {
                        lac = cell.getLac();
                        cellId = cell.getCid();
                    }
                }
            } else {

                // A non-GSM location makes the cast throw, and a null location throws at getLac;
                // in both cases the catch leaves the fields as they were.
                GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                lac = location.getLac();
                cellId = location.getCid();
                Log.i(getClass().getName(), " MCC = " + mcc + "\t MNC = " + mnc
                        + "\t LAC = " + lac + "\t CID = " + cellId);
            }

        } catch (Throwable t) {

        }
    }
}
