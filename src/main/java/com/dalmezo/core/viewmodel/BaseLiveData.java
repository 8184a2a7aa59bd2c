package com.dalmezo.core.viewmodel;

import com.dalmezo.core.webservice.ApiResponse;

import java.util.List;

/**
 * One result posted by a view model: the request's buz, tag and extras with the server's code,
 * message and data.
 */
public class BaseLiveData {

    private int code;
    private String msg;
    private int buz;
    private String tag;
    private String obj1;
    private String obj2;
    private Object data;
    private List<?> datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getBuz() {
        return buz;
    }

    public void setBuz(int buz) {
        this.buz = buz;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getObj1() {
        return obj1;
    }

    public void setObj1(String obj1) {
        this.obj1 = obj1;
    }

    public String getObj2() {
        return obj2;
    }

    public void setObj2(String obj2) {
        this.obj2 = obj2;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDatas(List<?> datas) {
        this.datas = datas;
    }

    /**
     * The parsed response that SimpleViewModel posts as data, or null when data is something else.
     */
    public ApiResponse getAPiResponse() {
        return data instanceof ApiResponse ? (ApiResponse) data : null;
    }
}
