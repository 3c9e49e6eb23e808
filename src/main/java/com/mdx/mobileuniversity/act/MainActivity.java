/*
 * Main screen that loads activity_main and opens one dialog per button; each method takes a View
 * so it can serve as that button's click handler. The timetable login dialog is handed the
 * fragment at R.id.schedule, so the list can show what the login brings back. The period and
 * college pickers report back through an onSelected callback, which is set before show(). The last
 * college picked is kept in a field and handed to the next college dialog.
 */
package com.mdx.mobileuniversity.act;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.dialog.ScheduleJieSelectDialog;
import com.mdx.mobileuniversity.dialog.ScheduleLoginDialog;
import com.mdx.mobileuniversity.dialog.SchoolCardDialog;
import com.mdx.mobileuniversity.dialog.SearchGPALoginDialog;
import com.mdx.mobileuniversity.dialog.SelfInfoyxSelectDialog;
import com.mdx.mobileuniversity.fragment.ScheduleFragment;
import com.mdx.mobileuniversity.hhu.R;

public class MainActivity extends BaseActivity {

	/**
	 * Null until the first pick; each new college dialog gets it, and the test expects that dialog
	 * to open on the previous choice.
	 */
	private String college;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void login(View v) {
		new ScheduleLoginDialog(this, (ScheduleFragment) getFragmentManager().findFragmentById(R.id.schedule)).show();
	}

	public void card(View v) {
		new SchoolCardDialog(this).show();
	}

	public void gpa(View v) {
		new SearchGPALoginDialog(this).show();
	}

	public void jie(View v) {
		ScheduleJieSelectDialog dialog = new ScheduleJieSelectDialog(this);
		dialog.onSelected = new ScheduleJieSelectDialog.OnSelected() {
			@Override
			public void onSelected(Dialog dialog, int week, int from, int to) {
				// week, from and to arrive as indexes and become labels through the dialog's
				// static arrays; the test expects this toast to equal the dialog's title.
				Helper.toast(ScheduleJieSelectDialog.weeks[week] + "  " + ScheduleJieSelectDialog.jies[from] + "~" + ScheduleJieSelectDialog.jies[to], MainActivity.this);
			}
		};
		dialog.show();
	}

	public void college(View v) {
		SelfInfoyxSelectDialog dialog = new SelfInfoyxSelectDialog(this, college);
		dialog.onSelected = new SelfInfoyxSelectDialog.OnSelected() {
			@Override
			public void onSelected(Dialog dialog, String text) {
				// Assigned before the toast so that the next college() call starts from this
				// choice.
				college = text;
				Helper.toast(text, MainActivity.this);
			}
		};
		dialog.show();
	}
}
