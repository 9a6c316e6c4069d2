/*
 * Callback typed by response class: onSuccess receives the parsed reply, and onFail receives a
 * status code, an error message and the raw reply text.
 */
package com.example.administrator.vipguser.Manager.interfaces;

/**
 * 请求服务器的回调接口
 */
public interface ICallBackForRequestServer<T extends IBaseResponse> {

    public void onSuccess(T response);

    public void onFail(int statusCode, String errorMsg, String errorRawString);

}
