// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves. There is no
// WeChat app behind it: registering and sending a pay request fail, and no pay result ever arrives.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new UnpaidWXAPI(appId);
    }

    private static class UnpaidWXAPI implements IWXAPI {

        private String appId;

        UnpaidWXAPI(String appId) {
            this.appId = appId;
        }

        /** No WeChat app to register with. */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return false;
        }

        /** No intent comes from WeChat here, so the handler is never called. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        /** Nothing is sent and nothing is paid. */
        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
