// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: the API
// handle made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Passes a result that WeChat sent in the intent to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Asks WeChat to pay; false when the request was not sent. */
    boolean sendReq(PayReq req);
}
