/*
 * Stand-in for Umeng's social sharing for cocos2d-x: no sharing service here, so it does nothing.
 */
package com.umeng.social;

import android.app.Activity;

public class CCUMSocialController {

	public static void initSocialSDK(Activity activity, String descriptor) {
	}
}
