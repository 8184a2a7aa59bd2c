/*
 * Plain holder for one report's fields; TAIReport writes any null string field as empty text.
 */
package com.tencent.taisdk;

public class TAIReportParam {
    public String appId;
    public String secretId;
    public String version;
    public int event;
    public int code;
    public String desc;
    public long cost;
    public String ext;
}
