// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: command types.
package com.tencent.mm.sdk.openapi;

public class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;
}
