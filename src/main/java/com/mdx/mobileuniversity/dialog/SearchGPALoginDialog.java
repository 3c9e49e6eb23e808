/*
 * Shows a login dialog for the grade query that fills the student number and password from the
 * default shared preferences, checks the fields and requests the term list. The reply arrives in
 * getdata. An image in it shows the verification row and counts the attempt. A successful reply
 * saves the credentials and each term's name and URL under indexed keys, then closes the dialog
 * and its hosting Activity. There is no progress indicator, and a failed reply without an image
 * changes nothing on screen.
 */
package com.mdx.mobileuniversity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mdx.framework.Frame;
import com.mdx.framework.server.api.Son;
import com.mdx.framework.utility.Helper;
import com.mdx.framework.widget.MImageView;
import com.mdx.mobileuniversity.hhu.R;
import com.mobile.api.proto.ApisFactory;
import com.mobile.api.proto.MSystem;

import java.util.List;

public class SearchGPALoginDialog extends Dialog {
	private EditText account;
	private EditText password;
	private Button search;
	private View exit;
	private View slidButton;
	private EditText verify;
	private MImageView image;
	private View verifyLayout;
	private SharedPreferences userinfo;
	/**
	 * Tracks the "automatic" key in the default preferences; the switch toggles it and saves it.
	 */
	private boolean automatic;
	private List<MSystem.MTerm.Builder> list;
	private String name;
	private String passwords;
	private String ver;
	/**
	 * 0 when the typed credentials equal the saved schedule_xuehao and schedule_mima, 1 otherwise;
	 * sent with the request.
	 */
	private double isR;
	private Context context;
	/**
	 * Counts replies that carried a verification image; from the second one on, the user is warned
	 * that the input was wrong.
	 */
	private int flag = 0;
	
	
	public SearchGPALoginDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SearchGPALoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_liblogin);
		this.setCancelable(false);
		account = (EditText) findViewById(R.id.dialog_xuehao);
		password = (EditText) findViewById(R.id.dialog_mima);
		search = (Button) findViewById(R.id.dialog_chaxun);
		exit = findViewById(R.id.dialog_tuichu);
		slidButton = findViewById(R.id.dialog_slidbutton);
		verify = (EditText) findViewById(R.id.searchgpa_verify);
		image = (MImageView) findViewById(R.id.searchgpa_image);
		verifyLayout = findViewById(R.id.gpa_verify);
		verifyLayout.setVisibility(View.GONE);
	    // Reads the application-wide default preferences through Frame.CONTEXT rather than the
	    // dialog's own context, so these keys live in that shared store.
	    userinfo=PreferenceManager.getDefaultSharedPreferences(Frame.CONTEXT);  
	    automatic = userinfo.getBoolean("automatic", true);
	    account.setText(userinfo.getString("schedule_xuehao",""));
	    password.setText(userinfo.getString("schedule_mima",""));
	    
		if(userinfo.getBoolean("automatic", true)){
			slidButton.setBackgroundResource(R.drawable.switch_on);
		}else{
			slidButton.setBackgroundResource(R.drawable.switch_off);
		}
		
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchGPALoginDialog.this.dismiss();

			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();

			}
		});
		slidButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(automatic){
					automatic = !automatic;
					slidButton.setBackgroundResource(R.drawable.switch_off);
					userinfo.edit().putBoolean("automatic", automatic).commit();
				}else{
					automatic = !automatic;
					slidButton.setBackgroundResource(R.drawable.switch_on);
					userinfo.edit().putBoolean("automatic", automatic).commit();
				}

			}
		});
	}

	private void search() {
		name = account.getText().toString();
		passwords = password.getText().toString();
		ver = verify.getText().toString();
		if(TextUtils.isEmpty(name)){
			Helper.toast("请输入学号",getContext());
		}else if(TextUtils.isEmpty(passwords)){
			Helper.toast("请输入密码",getContext());
		}else if(TextUtils.isEmpty(ver)&&verifyLayout.getVisibility()==View.VISIBLE){
			Helper.toast("请输入校验码", getContext());
		}else{
			// Sent as null while no code was typed, as on the first request.
			if(TextUtils.isEmpty(ver)){
				ver = null;
			}
			if(userinfo.getString("schedule_xuehao", "").equals(name)&&userinfo.getString("schedule_mima", "").equals(passwords)){
				isR = 0;
			}else{
				isR = 1;
			}
			// The string names getdata, whose parameters take the term list builder and its
			// status.
			ApisFactory.getApiMTermList().load(getContext(), this, "getdata",ver,name,passwords,isR,0.0);
			
		}
	}

	public void getdata(MSystem.MTermList.Builder builder, Son son) {
		if(builder.hasImg()){
			// The first image is the normal prompt for a code; when the next image arrives flag
			// becomes 2, meaning the previous attempt was rejected.
			flag++;
			if(flag > 1){
				Helper.toast("信息输入错误",getContext());
			}
			verifyLayout.setVisibility(View.VISIBLE);
			image.setObj(Helper.saveFile("scoreverify_imge", builder.getImg().toByteArray()));
			// The image is always saved under the same name, so caching is turned off so that
			// reload shows the new picture.
			image.setUseCache(false);
			image.reload();
		}else if(son.getError() == 0){
			userinfo.edit().putString("schedule_xuehao", name).commit();
			userinfo.edit().putString("schedule_mima", passwords).commit();
			// Stores terms as xueqiID0/xueqiURL0, xueqiID1/xueqiURL1 and so on; with three terms,
			// indices 0 to 2 are written and xueqinum becomes 3.
			for(int i = 0;i < builder.getTermBuilderList().size();i++){
				userinfo.edit().putString("xueqiID"+i, builder.getTermBuilderList().get(i).getName()).commit();
				userinfo.edit().putString("xueqiURL"+i, builder.getTermBuilderList().get(i).getUrl()).commit();
			}
			userinfo.edit().putInt("xueqinum", builder.getTermBuilderList().size()).commit();
			// Only when an Activity hosts the dialog are the dialog dismissed and the Activity
			// finished; otherwise it stays open after a successful load.
			if(context instanceof Activity){
				this.dismiss();
				((Activity) context).finish();
			}
		}
	}
}
