/*
 * Stand-in for ShaFa's TV payment (ShaFa's pay service is not rebuilt here): create() gives the order
 * an id, reports it created (1), then cancelled (-1), unpaid. Only a test's own call sets another
 * final status (11 paid, 12 failed).
 */
package com.xmxgame.pay;

import android.content.Context;

import java.util.UUID;

public class TVPayment {

	public static int resultStatus = -1;

	public interface Callback {
		void onStatusChanged(int status, PayInfo info);
	}

	public static void init(Context context) {
	}

	public static void create(PayInfo info, Callback callback) {
		info.callbackOrderID = UUID.randomUUID().toString();
		callback.onStatusChanged(1, info);
		callback.onStatusChanged(resultStatus, info);
	}
}
