/*
 * Integer event ids that callers put in TAIReportParam.event to tag each report.
 */
package com.tencent.taisdk;

public class TAIReportEvent {
    public static final int TAIREPORT_INIT = 1;
    public static final int TAIREPORT_MATHCORRECTION = 2;
    public static final int TAIREPORT_ORALEVALUATION = 3;
}
