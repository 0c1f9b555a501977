/*
 * Stand-in for WeChat's API factory: the API it makes hands each request to WeChat's package as an
 * Intent; with no WeChat app here it reports no supported API (0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				Intent intent = new Intent().setPackage(WECHAT_PACKAGE)
						.putExtra("appId", req.appId)
						.putExtra("partnerId", req.partnerId)
						.putExtra("prepayId", req.prepayId)
						.putExtra("nonceStr", req.nonceStr)
						.putExtra("timeStamp", req.timeStamp)
						.putExtra("packageValue", req.packageValue)
						.putExtra("sign", req.sign)
						.putExtra("extData", req.extData);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			@Override
			public int getWXAppSupportAPI() {
				// Always 0 in this stub, unlike WeChat's API, which reports the installed app's
				// supported level.
				return 0;
			}
		};
	}
}
