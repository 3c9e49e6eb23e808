// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.prompt;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class MDialog extends Dialog {

	public boolean LoadingShow;

	public MDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		create(savedInstanceState);
	}

	protected abstract void create(Bundle savedInstanceState);
}
