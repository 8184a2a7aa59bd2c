/*
 * Sends one usage report per call. Device details and the caller's TAIReportParam are flattened
 * into a key=value string, wrapped in a small JSON body, signed with the body's MD5 and posted
 * over HTTPS. The send is fire-and-forget: both callback outcomes are ignored, and any exception
 * raised inside the try block is swallowed.
 */
package com.tencent.taisdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

public class TAIReport {
    public static void report(Context context, TAIReportParam param) {
        String strSystemVersion = TAIDevice.getSystemVersion();
        String strUuid = TAIDevice.getUUID(context);
        String strDevType = TAIDevice.getDevType();
        int nNetType = TAIDevice.getNetType(context);

        // Null strings are replaced with empty text. The timestamp is whole seconds, so 12345 ms
        // gives 12. The platform value is always 2.
        String strKV = String.format(
                "%s=%s&%s=%s&%s=%s&%s=%d&%s=%d&%s=%s&%s=%d&%s=%d&%s=%d&%s=%s&%s=%s&%s=%d&%s=%s&%s=%s",
                "app_id", param.appId == null ? "" : param.appId,
                "secret_id", param.secretId == null ? "" : param.secretId,
                "version", param.version == null ? "" : param.version,
                "event_id", param.event,
                "error_code", param.code,
                "error_desc", param.desc == null ? "" : param.desc,
                "time_cost", param.cost,
                "timestamp", System.currentTimeMillis()/1000,
                "platform", 2,
                "dev_id", strUuid == null ? "" : strUuid,
                "dev_type", strDevType == null ? "" : strDevType,
                "net_type", nNetType,
                "system_version", strSystemVersion == null ? "" : strSystemVersion,
                "ext", param.ext != null ? param.ext : "");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("business", "taisdk");
            jsonObject.put("dcid", "dc04255");
            jsonObject.put("kv_str", strKV);
            jsonObject.put("version", 0);

            // the request is signed with the hex MD5 of the JSON body
            String strSign = new String(Hex.encodeHex(DigestUtils.md5(jsonObject.toString())));

            Map<String, String> header = new HashMap<String, String>();
            header.put("Content-Type", "application/json");

            TAIHttpsParam httpParam = new TAIHttpsParam();
            // The sign goes in the query string, so it must be computed over the same toString()
            // output that is sent as the body.
            httpParam.url = String.format("https://ilivelog.qcloud.com/log/report?sign=%s", strSign);
            httpParam.method = "POST";
            httpParam.body = jsonObject.toString().getBytes();
            httpParam.header = header;

            // Both callbacks are empty, so a failed upload is neither retried nor surfaced to the
            // caller.
            TAIHttps.request(httpParam, new TAIHttpsCallback() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(int errcode, String errmsg) {

                }
            });
        } catch (Exception e) {
        }
    }
}
