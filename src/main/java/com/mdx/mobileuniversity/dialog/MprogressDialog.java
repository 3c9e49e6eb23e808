/*
 * A dialog with the given theme whose only content is a ProgressBar built in code, with no layout
 * file.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class MprogressDialog extends Dialog {

	public MprogressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
	}
}
