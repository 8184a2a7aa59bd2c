package com.dalmezo.core.webservice;

import android.text.TextUtils;

import com.dalmezo.core.event.SystemMsgEvent;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Return api
 */
public class ApiResponse implements IApiResponse {
    /**
     * Codes read from the "code" field; a missing field counts as 0, an error.
     */
    private static final int HTTP_RESPONSE_RESULT_ERROR = 0;
    private static final int HTTP_RESPONSE_RESULT_OK = 1;
    /**
     * Set locally for empty response text, never read from JSON.
     */
    private static final int HTTP_RESPONSE_RESULT_NET_ERROR = -0x02;
    /**
     * Server code for an expired login; the constructor reacts to it at once.
     */
    private static final int HTTP_RESPONSE_RESULT_TOKEN_ERROR = -999;
    private JSONObject mResult;
    private int code;
    private String msg;

    public ApiResponse(String jsonStr) {
        // Empty or null body: mResult stays null and getMessage returns the fixed text below.
        if (TextUtils.isEmpty(jsonStr)) {
            code = HTTP_RESPONSE_RESULT_NET_ERROR;
            msg = "请求出错(C-2)";
            mResult = null;
            return;
        }
        try {
            mResult = new JSONObject(jsonStr);
            code = mResult.optInt("code", HTTP_RESPONSE_RESULT_ERROR);
            // Side effects run on construction, so building an ApiResponse from a -999 body posts
            // the event and cancels every OkGo request, including unrelated ones.
            if (code == HTTP_RESPONSE_RESULT_TOKEN_ERROR) {
                //登录失效，login error
                EventBus.getDefault().post(new SystemMsgEvent(0, mResult.optString("message")));
                OkGo.getInstance().cancelAll();
            }
        } catch (JSONException e) {
            code = HTTP_RESPONSE_RESULT_ERROR;
            msg = "";
            mResult = null;
        }
    }

    /**
     * return http request response code
     *
     * @return int
     */
    public int getCode() {
        return code;
    }

    /**
     * return http request response is success
     *
     * @return boolean
     */
    public boolean isResponseOK() {
        return code == HTTP_RESPONSE_RESULT_OK;
    }

    /**
     * return http request response is token error
     *
     * @return boolean
     */
    public boolean isTokenError() {
        return code == HTTP_RESPONSE_RESULT_TOKEN_ERROR;
    }

    /**
     * return http reponse text
     *
     * @return JSONObject
     */
    public JSONObject getDataJSON(String key) {
        // With no parsed body an empty object is returned, but a present body missing the key
        // returns null.
        if (mResult != null) {
            return mResult.optJSONObject(key);
        } else {
            return new JSONObject();
        }
    }

    /**
     * return http reponse text
     *
     * @return JSONObject
     */
    public JSONObject getJSONData() {
        if (mResult != null) {
            return mResult.optJSONObject("data");
        } else {
            return new JSONObject();
        }
    }

    /**
     * return api request response for base bean
     *
     * @param key   String
     * @param clazz Class
     * @param <T>   T
     * @return T
     */
    public <T> T getDataTEntity(String key, Class<T> clazz) {
        // Like the getters above, this checks mResult and returns null on an empty or
        // unparsable body; optString, optInt and getDataTEntityList also check it.
        if (mResult == null) {
            return null;
        }
        JSONObject obj = mResult.optJSONObject(key);
        if (obj != null) {
            return new Gson().fromJson(obj.toString(), clazz);
        }
        return null;
    }

    /**
     * return http reponse text
     *
     * @return String
     */
    public String getDataString(String key) {
        if (mResult != null) {
            return mResult.optString(key);
        } else {
            return "";
        }
    }

    public JSONArray getDataArray(String key) {
        if (mResult != null) {
            return mResult.optJSONArray(key);
        } else {
            return new JSONArray();
        }
    }

    /**
     * return http reponse text
     *
     * @return String
     */
    public String optString(String key) {
        if (mResult == null) {
            return "";
        }
        return mResult.optString(key);
    }

    /**
     * return http reponse int text
     *
     * @param key String
     * @return int
     */
    public int optInt(String key) {
        if (mResult == null) {
            return 0;
        }
        return mResult.optInt(key);
    }

    /**
     * return api request response for base bean
     *
     * @param key   String
     * @param clazz Class
     * @param <T>   T
     * @return List
     */
    public <T> List<T> getDataTEntityList(String key, Class clazz) {
        // Missing or empty arrays both yield a new empty list, never null.
        if (mResult == null) {
            return new ArrayList<>();
        }
        JSONArray array = mResult.optJSONArray(key);
        if (array != null && array.length() > 0) {
            ParameterizedTypeImpl type = new ParameterizedTypeImpl(clazz);
            return new Gson().fromJson(array.toString(), type);
        }
        return new ArrayList<>();
    }

    /**
     * return http reponse text
     *
     * @return String
     */
    public String getMessage() {
        // With a parsed body the server "message" is used, even when it is absent (giving ""); msg
        // is only the fallback.
        if (mResult != null) {
            return mResult.optString("message");
        } else {
            return msg;
        }
    }

    /**
     * return http reponse token text
     *
     * @return String
     */
    public String getToken() {
        if (mResult != null) {
            return mResult.optString("token");
        } else {
            return "";
        }
    }

    /**
     * 分页中，返回数据总数量
     *
     * @return int
     */
    public int getTotalRecords() {
        if (mResult != null) {
            return mResult.optInt("totalrecords");
        } else {
            return 0;
        }
    }

    /**
     * 会员状态
     *
     * @return int
     */
    public int getVipStatus() {
        if (mResult != null) {
            return mResult.optInt("vipStatus");
        } else {
            return 0;
        }
    }

    /**
     * get response data is json data
     *
     * @return JSONObject
     */
    public JSONObject getResultData() {
        // May be null when the body was empty or not valid JSON.
        return mResult;
    }
}
