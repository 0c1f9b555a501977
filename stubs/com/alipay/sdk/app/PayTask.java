/*
 * Stand-in for Alipay's PayTask (Alipay's pay service is not rebuilt here): pay() answers unpaid
 * (6001, cancelled) in Alipay's answer format. Only a test's own call sets another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static String resultStatus = "6001";
	public static String lastOrderInfo = null;

	public PayTask(Activity activity) {
	}

	/**
	 * Returns a fixed status without paying, unlike Alipay's PayTask.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrderInfo = orderInfo;
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
