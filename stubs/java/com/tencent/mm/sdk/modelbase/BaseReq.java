// 代替微信 SDK 的请求基类 BaseReq
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
