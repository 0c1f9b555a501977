/*
 * Stand-in for Umeng's analytics for cocos2d-x: no analytics service here, so it loads and sends nothing.
 */
package com.umeng.mobclickcpp;

import android.content.Context;

public class MobClickCppHelper {

	public static void loadLibrary() {
	}

	public static void init(Context context) {
	}
}
