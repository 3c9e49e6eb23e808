/*
 * Publishes the application context, not the activity, to Frame.CONTEXT on every create, before a
 * subclass's setContentView runs.
 */
package com.mdx.mobileuniversity.act;

import android.app.Activity;
import android.os.Bundle;

import com.mdx.framework.Frame;

public class BaseActivity extends Activity {

	public boolean LoadingShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Frame.CONTEXT = getApplicationContext();
	}
}
