/*
 * Checks that a started AppActivity keeps the screen on and shows a Cocos2dxGLSurfaceView inside
 * the content view's frame. It also checks that getAppActivityObj and Cocos2dxActivity.getContext
 * both return that activity.
 */
package com.prisavex.xbbtv;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsWithTheGameSurfaceAndKeepsTheScreenOn() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Cocos2dxActivity.onCreate sets a frame as the content, holding the view that
		// onCreateView made.
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(activity, AppActivity.getAppActivityObj());
		assertSame(activity, Cocos2dxActivity.getContext());
	}
}
