/*
 * Stand-in for WeChat's open API (WeChat's pay service is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

	int getWXAppSupportAPI();
}
