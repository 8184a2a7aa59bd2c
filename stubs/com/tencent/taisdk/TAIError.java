package com.tencent.taisdk;

/**
 * Stand-in for the Tencent SOE SDK's TAIError (SDK not served here): code 0 is success.
 */
public class TAIError {

    public int code;
    public String desc;

    public TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
