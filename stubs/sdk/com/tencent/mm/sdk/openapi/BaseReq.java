// Stand-in for the WeChat open SDK's base request type: common supertype of the requests passed to IWXAPI.sendReq.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
