// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: receives
// WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
