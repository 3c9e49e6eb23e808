/*
 * Shows one class from the schedule in a dialog and lets the user close it or delete that class
 * from the locally cached schedule. While the dialog is open, a BaseActivity host has LoadingShow
 * set to true, and the dismiss override sets it back to false. Deletion rewrites the cached list
 * stored under "getSchedule", then sends an "ADDCLASS" broadcast and message 100 to
 * "ScheduleFragment" so views showing the schedule can refresh. delete(Son) runs the same
 * notification steps for a response whose error code is 0.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mdx.framework.Frame;
import com.mdx.framework.R;
import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.mobileuniversity.act.BaseActivity;
import com.mobile.api.proto.MSystem;

public class ScheduleDetailDialog extends MDialog {

	private TextView title;
	private TextView teacher;
	private TextView time;
	private TextView address;
	private TextView week;
	private View qd, cancle, delete;
	private Context context;
	private MSystem.MClass clas;

	/**
	 * Only this constructor stores context and clas; create reads clas and dismiss checks context,
	 * so the (Context, int) constructor leaves both null.
	 */
	public ScheduleDetailDialog(Context context, MSystem.MClass clas) {
		super(context, R.style.Dialog);
		this.context = context;
		this.clas = clas;
		if (context instanceof BaseActivity) {
			((BaseActivity) context).LoadingShow = true;
		}
	}

	public ScheduleDetailDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(com.mdx.mobileuniversity.hhu.R.layout.dialog_schedule_detail);
		cancle = findViewById(com.mdx.mobileuniversity.hhu.R.id.cancle);
		delete = findViewById(com.mdx.mobileuniversity.hhu.R.id.delete);
		qd = findViewById(com.mdx.mobileuniversity.hhu.R.id.qd);
		title = (TextView) findViewById(R.id.title);
		teacher = (TextView) findViewById(com.mdx.mobileuniversity.hhu.R.id.teacher);
		time = (TextView) findViewById(com.mdx.mobileuniversity.hhu.R.id.time);
		address = (TextView) findViewById(com.mdx.mobileuniversity.hhu.R.id.address);
		week = (TextView) findViewById(com.mdx.mobileuniversity.hhu.R.id.week);

		title.setText(clas.getName());
		teacher.setText(clas.getTeacher());
		LoadingShow = true;
		time.setText(clas.getTime());
		address.setText(clas.getAddress());
		week.setText(clas.getWeek());

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deletion waits for confirmation; both buttons call this dialog's dismiss, so the
				// detail dialog closes whether the user confirms or cancels.
				AlertDialog alertdialog = new AlertDialog.Builder(context).setTitle("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("xxx", clas.getId());
						// Rebuild the cached schedule without the removed class
						MSystem.MClassList.Builder classes = MSystem.MClassList.newBuilder();
						// Fills the empty builder from the copy saved under "getSchedule"; this
						// key must match the one saved to below and the one the login dialog
						// deletes.
						Helper.readBuilder("getSchedule", classes);
						MSystem.MClassList.Builder classes2 = MSystem.MClassList.newBuilder();
						classes2.setNowTime(classes.getNowTime());
						classes2.setWeek(classes.getWeek());
						classes2.setImg(classes.getImg());
						int len = classes.getClass_Count();
						for (int i = 0; i < len; i++) {
							MSystem.MClass mc = classes.getClass_(i);
							Log.d("xxx", mc.getId() + "+" + clas.getId());
							// Matching is by id, so every entry that shares the deleted class's id
							// is dropped: ids A, B, A with A deleted leave just B.
							if (!mc.getId().equals(clas.getId()))
								classes2.addClass_(mc);
						}
						// The cache is overwritten before listeners are notified, so anything that
						// reloads on the broadcast or the message reads the shortened list.
						Helper.saveBuilder("getSchedule", classes2);
						Intent intent = new Intent();
						intent.setAction("ADDCLASS");
			               
			             getContext().sendBroadcast(intent);
			          				
						Helper.toast("删除成功", getContext());
						dismiss();
						Frame.HANDLES.sentAll("ScheduleFragment", 100, "");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				}).create();
				alertdialog.show();
			}
		});

		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	@Override
	public void dismiss() {
		// This runs on every close path, including the confirm and cancel buttons of the delete
		// prompt, so LoadingShow is always reset.
		super.dismiss();
		if (context instanceof BaseActivity) {
			((BaseActivity) context).LoadingShow = false;
		}
	}

	public void delete(Son son) {
		int flag = son.getError();
		if (flag == 0) {
	
			Intent intent = new Intent();
			intent.setAction("ADDCLASS");
             
           getContext().sendBroadcast(intent);
        				
			Helper.toast("删除成功", getContext());
			dismiss();
			Frame.HANDLES.sentAll("ScheduleFragment", 100, "");
		}
	}
}
