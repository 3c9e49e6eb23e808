/*
 * Shows a campus card login dialog that fills the account and password from the "sc_userinfo"
 * preferences, checks the fields and asks the card API for the account's card info. The reply
 * comes back to solve. If it carries an image, the verification-code row is shown so the user can
 * search again with a code. On success the credentials, card name and total are saved and
 * broadcast as a package-local "SCARD" intent, and the dialog closes. The progress dialog is shown
 * at the start of every search and dismissed on every outcome.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.hhu.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

public class SchoolCardDialog extends Dialog {

	private Context mContext;
	private View exit;
	private View slidbutton;
	private EditText xuehaoText;
	private EditText passwordText;
	private EditText verifyText;
	private MImageView image;
	private Button search;
	private LinearLayout verifyLayout;
	private SharedPreferences userinfo;
	private MprogressDialog mdialog;
	/**
	 * Mirrors the "automatic" preference; the switch listener flips it and writes it back so the
	 * two stay in step.
	 */
	private boolean automatic;
	/**
	 * Sent with each request: 0 when the typed account and password equal the saved ones, 1
	 * otherwise.
	 */
	private double isR;
	private String name, password, code;

	public SchoolCardDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SchoolCardDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_schoolcard);
		exit = findViewById(R.id.sc_tuichu);
		slidbutton = findViewById(R.id.sc_slidbutton);
		xuehaoText = (EditText) findViewById(R.id.sc_xuehao);
		passwordText = (EditText) findViewById(R.id.sc_mima);

		verifyText = (EditText) findViewById(R.id.scard_verify);
		image = (MImageView) findViewById(R.id.sc_image);
		search = (Button) findViewById(R.id.sc_chaxun);
		verifyLayout = (LinearLayout) findViewById(R.id.sc_verify);
		// Not cancelable, so the back key does not close it; only the exit view or a successful
		// reply dismisses it.
		this.setCancelable(false);
		mdialog = new MprogressDialog(getContext(), R.style.mprogress_dialog);
		// Hidden until a reply carries a verification image; search only requires a code while
		// this row is visible.
		verifyLayout.setVisibility(View.GONE);

		userinfo = getContext().getSharedPreferences("sc_userinfo", Context.MODE_PRIVATE);
		// When nothing is saved yet, the switch defaults to on and that default is stored.
		if (userinfo.getString("name", "").equals("") && userinfo.getString("password", "").equals("")) {
			automatic = true;
			userinfo.edit().putBoolean("automatic", true).commit();
		}
		xuehaoText.setText(userinfo.getString("name", ""));
		passwordText.setText(userinfo.getString("password", ""));
		automatic = userinfo.getBoolean("automatic", true);
		if (userinfo.getBoolean("automatic", true)) {
			slidbutton.setBackgroundResource(R.drawable.switch_on);
		} else {
			slidbutton.setBackgroundResource(R.drawable.switch_off);
		}

		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		slidbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (automatic) {
					automatic = !automatic;
					userinfo.edit().putBoolean("automatic", automatic).commit();
					slidbutton.setBackgroundResource(R.drawable.switch_off);
				} else {
					automatic = !automatic;
					userinfo.edit().putBoolean("automatic", automatic).commit();
					slidbutton.setBackgroundResource(R.drawable.switch_on);
				}

			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();

			}
		});

	}

	public void search() {
		// Shown before the fields are checked, so each failing branch below must dismiss it again.
		mdialog.show();

		name = xuehaoText.getText().toString();
		password = passwordText.getText().toString();
		code = verifyText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Helper.toast("请输入一卡通账号", getContext());
			mdialog.dismiss();
		} else if (TextUtils.isEmpty(password)) {
			Helper.toast("请输入一卡通密码", getContext());
			mdialog.dismiss();
		} else if (TextUtils.isEmpty(code) && verifyLayout.getVisibility() == View.VISIBLE) {
			Helper.toast("请输入验证码", getContext());
			mdialog.dismiss();
		} else {
			// An empty code is sent as null, as on the first attempt before any image has been
			// shown.
			if (TextUtils.isEmpty(code)) {
				code = null;
			}
			if (userinfo.getString("name", "").equals(name) && userinfo.getString("password", "").equals(password)) {
				isR = 0;
			} else {
				isR = 1;
			}
			// The string names solve, whose parameters take the reply builder and its status.
			ApisFactory.getApiMCardInfo().load(getContext(), this, "solve", code, name, password, isR, 0.0);

		}

	}

	public void solve(MSystem.MCardList.Builder cardbuilder, Son son) {
		// An image in the reply is handled before the error code: the user must type the code and
		// search again.
		if (cardbuilder.hasImg()) {
			verifyLayout.setVisibility(View.VISIBLE);
			image.setObj(Helper.saveFile("scverify_img", cardbuilder.getImg().toByteArray()));
			image.reload();
			mdialog.dismiss();

		} else if (son.getError() == 0) {
			// Reads only the first card entry, so a successful reply is expected to hold at least
			// one.
			String accounts = cardbuilder.getCardBuilder(0).getName();
			String moneys = cardbuilder.getCardBuilder(0).getTotal();
			userinfo.edit().putString("name", name).commit();
			userinfo.edit().putString("password", password).commit();
			userinfo.edit().putString("account", accounts).commit();
			userinfo.edit().putString("money", moneys).commit();
			Intent intent = new Intent();
			intent.setAction("SCARD");
			// Limits delivery of the broadcast to receivers in this app's package.
			intent.setPackage(getContext().getPackageName());
			intent.putExtra("name", name);
			intent.putExtra("password", password);
			intent.putExtra("account", accounts);
			intent.putExtra("money", moneys);
			getContext().sendBroadcast(intent);
			mdialog.dismiss();

			SchoolCardDialog.this.dismiss();
		} else {
			mdialog.dismiss();
		}

	}
}
