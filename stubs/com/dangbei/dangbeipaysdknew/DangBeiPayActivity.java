/*
 * Stand-in for DangBei's pay screen (DangBei's pay service is not rebuilt here): it closes unpaid,
 * with RESULT_CANCELED.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
