// Stand-in for the WeChat open SDK (libammsdk): WeChat is not installed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
