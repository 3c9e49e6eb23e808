/*
 * Shows a picker anchored to the bottom of the screen, with one wheel listing the entries of
 * colleges, and reports the chosen entry through the OnSelected callback when submit is pressed.
 * The constructor that takes a query preselects the entry equal to it. create then builds the
 * wheel, sets it to that index and keeps the title text in step with the current selection. The
 * from and to wheels are looked up in the layout but hidden.
 */
package com.mdx.mobileuniversity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mdx.framework.R;
import com.mdx.framework.prompt.MDialog;
import com.mdx.framework.widget.spinnerwheel.AbstractWheel;
import com.mdx.framework.widget.spinnerwheel.OnWheelChangedListener;
import com.mdx.framework.widget.spinnerwheel.adapters.ArrayWheelAdapter;

public class SelfInfoyxSelectDialog extends MDialog {

	private AbstractWheel collegeWheel, fromWheel, toWheel;
	private TextView title;
	private Button submit;

	/**
	 * Order matters: the wheel index is used directly as an index into this array, and queries
	 * must match an entry exactly, including the leading space of one entry.
	 */
	public static String[] colleges={"水文水资源学院","水利水电学院","港口海岸与近海工程学院",
		"土木与交通学院",
		"环境学院",
		"能源与电气学院","计算机与信息学院","力学与材料学院",
		"地球科学与工程学院","理学院","商学院","公共管理学院","高等教育研究所（挂靠）","法学院",
		"马克思主义学院","外国语学院","体育系","机电工程学院",
		" 企业管理学院",		
		"其他"
	};

	public SelfInfoyxSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("SimpleDateFormat")
	public SelfInfoyxSelectDialog(Context context, String query) {
		super(context, R.style.Dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getWindow().setAttributes(lp);
		Window window = getWindow();
		window.setWindowAnimations(com.mdx.mobileuniversity.hhu.R.style.dialogWindowAnim); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);
		// Counts positions as the loop walks the array; a query equal to the third entry stores 2.
		int i=0;
		if (query != null) {
			// select the matching entry; the first one stays selected when there is no match
			for(String s:colleges){
				if(s.equals(query)){
					sCollege = i;
					break;
				}
				i++;
			}
		}
	}

private void settowheel(int ind){
	
}
	/**
	 * Field initializers run before the constructor body, so this does not reset the index set by
	 * the query loop, even though it appears later in the source.
	 */
	private int sCollege = 0;
	private int sfrom=1;
	private int sto=1;
	private int sInd=0;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(com.mdx.mobileuniversity.hhu.R.layout.dialog_schedule_jie_sel);
		title = (TextView) findViewById(R.id.title);
		submit = (Button) findViewById(com.mdx.mobileuniversity.hhu.R.id.submit);
		collegeWheel = (AbstractWheel) findViewById(com.mdx.mobileuniversity.hhu.R.id.week);
		fromWheel = (AbstractWheel) findViewById(com.mdx.mobileuniversity.hhu.R.id.from);
		toWheel = (AbstractWheel) findViewById(com.mdx.mobileuniversity.hhu.R.id.to);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String> (getContext(),
				colleges);
		adapter.setItemResource(com.mdx.mobileuniversity.hhu.R.layout.item_wheel_text_centered);
		adapter.setItemTextResource(com.mdx.mobileuniversity.hhu.R.id.text); 
		collegeWheel.setViewAdapter(adapter);
		// Applies the index chosen in the constructor, or 0 when no query matched.
		collegeWheel.setCurrentItem(sCollege);
		fromWheel.setVisibility(View.GONE);
		toWheel.setVisibility(View.GONE);
		collegeWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Updating sCollege first lets getText return the new college for the title.
				sCollege = newValue;

				title.setText(getText());
			}
		});
		fromWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sfrom=newValue;
				title.setText(getText());
				settowheel(newValue);
			}
		});
		toWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sto=sInd+newValue;
				title.setText(getText());
			}
		});
		title.setText(getText());

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, submit just closes the dialog.
				if (onSelected != null) {
					onSelected.onSelected(SelfInfoyxSelectDialog.this, colleges[sCollege]);
				}
				dismiss();

			}
		});

	}
	/**
	 * 得到当前字符串
	 */
	public String getText() {
		return colleges[sCollege];
	}

	/**
	 * 选中接口
	 */
	public OnSelected onSelected;

	public interface OnSelected {
		void onSelected(Dialog dialog, String text);
	}
}
