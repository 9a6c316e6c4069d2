// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: a pay
// request built from the server's prepay order.
package com.tencent.mm.sdk.openapi;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
