/*
 * Contract for server calls. handleMethod sends RequestParams to a URL, parses the reply into the
 * given IBaseResponse class and reports through the callback; it also takes an activity, optional
 * list and refresh views, and a load-more flag. handleMethodMultipart sends a prebuilt HttpEntity
 * instead. AccountCenterActivity calls handleMethod with both views null and isLoadMore false.
 */
package com.example.administrator.vipguser.Manager.interfaces;

import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

public interface IRequestServer {

    public  <T extends IBaseResponse>void handleMethod(GBaseActivity context, MaterialListView materialListView, SuperSwipeRefresh superSwipeRefresh, boolean isLoadMore, String url, RequestParams params, Class<T> cls, ICallBackForRequestServer<T> callBack);

    public <T extends IBaseResponse> void handleMethodMultipart(String url, HttpEntity httpEntity, Class<T> cls, ICallBackForRequestServer<T> callBack);

}
