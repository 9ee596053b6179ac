package com.valretix.adutil.network;

import com.valretix.adutil.parser.AdData;

/**
 * Reports of ADX (ssp 1) ads.
 */
public class AdxReportHelper {

    /**
     * Marks the report as one of an ADX ad of the type and returns it.
     */
    public static ReportHelper.Builder addExtraInfo(int adType, ReportHelper.Builder builder) {
        return builder.setSspType(1).setAdType(adType);
    }

    public static void report(AdData.AdInfo adInfo, String event) {
        report(adInfo, adInfo.getpBlockId(), event);
    }

    public static void report(AdData.AdInfo adInfo, String blockId, String event) {
        ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(blockId).setEventType(event);
        ReportHelper.getInstance().postReport(addExtraInfo(adInfo.getpAdType(), builder));
    }
}
