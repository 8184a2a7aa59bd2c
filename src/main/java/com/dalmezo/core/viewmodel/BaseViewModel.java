/*
 * Base ViewModel that sends API calls through DataProxy and reports each outcome to observers as a
 * BaseLiveData on one shared liveData field. Subclasses call doRequest with parameters and a
 * callback, then publish results through a postLiveData overload. Every overload hands the value
 * to LiveDataUtil.postSetValue, so it may be called from any thread. OkGoCancel and the abstract
 * onCancel let subclasses stop requests by OkGo tag.
 */
package com.dalmezo.core.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalmezo.core.webservice.ApiParams;
import com.dalmezo.core.webservice.DataProxy;
import com.dalmezo.core.webservice.IAPIResponseCallback;
import com.lzy.okgo.OkGo;

import java.util.List;

public abstract class BaseViewModel extends ViewModel {

    /**
     * One stream carries all results, so observers tell them apart by the buz and tag fields of
     * each BaseLiveData.
     */
    public MutableLiveData<BaseLiveData> liveData = new MutableLiveData<>();

    /**
     * Params and callback are set before request() is called, and a new DataProxy is built per
     * call, so no proxy is shared between requests.
     */
    protected void doRequest(ApiParams params, IAPIResponseCallback callback) {
        new DataProxy()
                .setApiParams(params)
                .setApiResponseCallback(callback)
                .request();
    }

    /**
     * Cancels every request on the OkGo singleton that carries this tag, not only those started by
     * this view model.
     */
    protected void OkGoCancel(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public void postLiveData(BaseLiveData baseLiveData) {
        // Each value is queued as its own main-thread setValue, so rapid successive posts are
        // delivered one by one rather than merged.
        LiveDataUtil.postSetValue(liveData, baseLiveData);
    }

    /**
     * code, buz, tag, obj1, obj2 and msg are copied as given; this overload leaves data and datas
     * unset.
     */
    protected void postLiveData(int code, int buz, String tag, String obj1, String obj2, String msg) {
        BaseLiveData baseLiveData = new BaseLiveData();
        baseLiveData.setCode(code);
        baseLiveData.setMsg(msg);
        baseLiveData.setBuz(buz);
        baseLiveData.setTag(tag);
        baseLiveData.setObj1(obj1);
        baseLiveData.setObj2(obj2);
        LiveDataUtil.postSetValue(liveData, baseLiveData);
    }

    /**
     * Adds a single payload in data. When the argument is a List, Java picks the List overload
     * below as more specific, which fills datas instead.
     */
    protected <T> void postLiveData(int code, int buz, String tag, String obj1, String obj2, String msg, T data) {
        BaseLiveData baseLiveData = new BaseLiveData();
        baseLiveData.setCode(code);
        baseLiveData.setMsg(msg);
        baseLiveData.setBuz(buz);
        baseLiveData.setTag(tag);
        baseLiveData.setObj1(obj1);
        baseLiveData.setObj2(obj2);
        baseLiveData.setData(data);
        LiveDataUtil.postSetValue(liveData, baseLiveData);
    }

    protected <T> void postLiveData(int code, int buz, String tag, String obj1, String obj2, String msg, List<T> datas) {
        BaseLiveData baseLiveData = new BaseLiveData();
        baseLiveData.setCode(code);
        baseLiveData.setMsg(msg);
        baseLiveData.setBuz(buz);
        baseLiveData.setTag(tag);
        baseLiveData.setObj1(obj1);
        baseLiveData.setObj2(obj2);
        baseLiveData.setDatas(datas);
        LiveDataUtil.postSetValue(liveData, baseLiveData);
    }

    public abstract void onCancel();

}
