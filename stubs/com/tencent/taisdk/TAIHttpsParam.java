package com.tencent.taisdk;

import java.util.Map;

/**
 * Stand-in for the Tencent SOE SDK's TAIHttpsParam (SDK not served here): one HTTPS request.
 */
public class TAIHttpsParam {
    public String url;
    public String method;
    public byte[] body;
    public Map<String, String> header;
}
