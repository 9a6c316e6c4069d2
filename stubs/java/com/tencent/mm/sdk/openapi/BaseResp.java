// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: WeChat's
// answer to a request; errCode 0 = success, -1 = error, -2 = cancelled by the user.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    /** The command answered, e.g. ConstantsAPI.COMMAND_PAY_BY_WX. */
    public abstract int getType();
}
