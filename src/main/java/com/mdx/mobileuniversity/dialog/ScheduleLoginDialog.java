/*
 * Collects a student number, a password and, when the server asks for one, a verification code,
 * then submits them to load the class schedule. Saved credentials from the default shared
 * preferences fill the fields on create. dataload checks the fields and calls the schedule API
 * with this dialog and the name "getSchedule". getSchedule then either shows a verification image
 * and waits for another submit, or on success passes the schedule to the owning ScheduleFragment
 * and closes the dialog.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mdx.framework.Frame;
import com.mdx.framework.R;
import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.F;
import com.mdx.mobileuniversity.fragment.ScheduleFragment;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

import java.util.Random;

public class ScheduleLoginDialog extends MDialog {

	private Context context;
	private View tuichu;
	private View queren;
	private EditText xuehao;
	private EditText mima;
	private EditText verify;
	private CheckBox zdmi;
	private MImageView image;
	private View verifyLayout;
	/**
	 * Counts responses that carried a verification image; it is never reset, so every image after
	 * the first also shows an input-error toast.
	 */
	private int flag = 0;

	private ScheduleFragment mScheduleFragment;

	public ScheduleLoginDialog(Context context, int theme) {
		super(context, theme);
	}

	public ScheduleLoginDialog(Context context, ScheduleFragment scheduleFragment) {
		super(context, R.style.Dialog);
		this.context = context;
		this.mScheduleFragment = scheduleFragment;
	}

	/**
	 * Relies on verifyLayout and image, which are only assigned in create.
	 */
	public void setImg(byte[] bytes) {
		showImageload(bytes);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		LoadingShow = true;
		setContentView(com.mdx.mobileuniversity.hhu.R.layout.dialog_schedule_login);

		tuichu = findViewById(com.mdx.mobileuniversity.hhu.R.id.dialog_tuichu);
		queren = findViewById(com.mdx.mobileuniversity.hhu.R.id.dialog_chaxun);
		xuehao = (EditText) findViewById(com.mdx.mobileuniversity.hhu.R.id.dialog_xuehao);
		mima = (EditText) findViewById(com.mdx.mobileuniversity.hhu.R.id.dialog_mima);
		verify = (EditText) findViewById(com.mdx.mobileuniversity.hhu.R.id.verify);
		zdmi = (CheckBox) findViewById(com.mdx.mobileuniversity.hhu.R.id.dialog_zidongim);
		image = (MImageView) findViewById(com.mdx.mobileuniversity.hhu.R.id.image);
		verifyLayout = findViewById(com.mdx.mobileuniversity.hhu.R.id.verifyLayout);
		verifyLayout.setVisibility(View.GONE);
		LoadingShow = true;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT);
		xuehao.setText(sp.getString("schedule_xuehao", ""));
		mima.setText(sp.getString("schedule_mima", ""));

		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is only set by the ScheduleFragment constructor; with the (Context, int)
				// constructor it stays null and this button never closes the dialog.
				if (context instanceof Activity) {
					dismiss();
				}
			}
		});

		queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataload();
			}
		});
	}

	public void showImageload(byte[] bytes) {
		verifyLayout.setVisibility(View.VISIBLE);
		// Every image is written to the same "scheduleImage" file, and the cache is switched off
		// before the reload.
		image.setObj(Helper.saveFile("scheduleImage", bytes));
		image.setUseCache(false);
		image.reload();
	}

	public void getSchedule(MSystem.MClassList.Builder mclass, Son son) {
		// A returned image means the server asks for a verification code
		if (mclass.hasImg()) {
			flag++;
			if (flag > 1) {
				Helper.toast("信息输入错误", getContext());
			}
			showImageload(mclass.getImg().toByteArray());
		} else {
			// The colour index is picked again at random for any response without an image,
			// whether or not that response reports an error.
			F.colorind = new Random().nextInt();
			// A non-zero error without an image leaves the dialog open and shows no message.
			if (son.getError() == 0) {

				F.Account = son.getParam("account");

				// Clears the cached schedule before the fragment handles the new one.
				Helper.deleteBuilder("getSchedule");
				mScheduleFragment.getSchedule(mclass, son);

				if (zdmi.isChecked()) {
					// The saved values come from the response parameters, not from the text
					// fields, and are stored only when zdmi is ticked.
					PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT).edit().putString("schedule_xuehao", son.getParam("account")).putString("schedule_account", F.Account)
							.putString("schedule_mima", son.getParam("password"))
							.commit();
				}

				dismiss();
			}
		}
	}

	private void dataload() {
		String xh = xuehao.getText().toString();
		String ma = mima.getText().toString();
		String ver = verify.getText().toString();
		if (TextUtils.isEmpty(xh)) {
			Helper.toast("请输入学号", getContext());
		} else if (TextUtils.isEmpty(ma)) {
			Helper.toast("请输入密码", getContext());
		} else if (TextUtils.isEmpty(ver) && verifyLayout.getVisibility() == View.VISIBLE) {
			Helper.toast("请输入校验码", getContext());
		} else {
			if (TextUtils.isEmpty(ver))
				ver = null;
			ApisFactory.getApiMSchedule().load(getContext(), this, "getSchedule", xh, ma, ver, "0", "0");
		}

	}

}
