/*
 * A bottom-anchored dialog with three spinner wheels picks a weekday and a range of class periods,
 * and the title shows the current choice as text while the wheels move. The weekday and from
 * wheels show the full weeks and jies arrays, while the to wheel shows only the periods from the
 * chosen start onward. sInd records that start, so sto stays an absolute index into jies. On
 * submit, the onSelected callback, if it is set, gets the zero-based weekday, start and end
 * indexes, and the dialog closes.
 */
package com.mdx.mobileuniversity.dialog;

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

public class ScheduleJieSelectDialog extends MDialog {

	private TextView title;
	private Button submit;
	public OnSelected onSelected;
	private AbstractWheel weekWheel;
	private AbstractWheel fromWheel;
	private AbstractWheel toWheel;

	/**
	 * Fifteen period labels shared by the from and to wheels; a selected index i means label
	 * jies[i].
	 */
	public static String[] jies = new String[] { "第1节", "第2节", "第3节", "第4节", "第5节", "第6节", "第7节", "第8节", "第9节", "第10节", "第11节", "第12节", "第13节", "第14节", "第15节" };

	public static String[] weeks = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	private int sWeek = 0;
	private int sfrom = 0;
	private int sto = 0;
	/**
	 * Offset of the to wheel's first item in jies; it equals the last from index passed to
	 * settowheel.
	 */
	private int sInd = 0;

	public ScheduleJieSelectDialog(Context context) {
		super(context, R.style.Dialog);

		// Anchors the window to the bottom centre and applies the dialogWindowAnim style before
		// the dialog content is built.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getWindow().setAttributes(lp);
		Window window = this.getWindow();
		window.setWindowAnimations(com.mdx.mobileuniversity.hhu.R.style.dialogWindowAnim);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);
	}

	public ScheduleJieSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(com.mdx.mobileuniversity.hhu.R.layout.dialog_schedule_jie_sel);

		title = (TextView) findViewById(R.id.title);
		submit = (Button) findViewById(com.mdx.mobileuniversity.hhu.R.id.submit);
		weekWheel = (AbstractWheel) findViewById(com.mdx.mobileuniversity.hhu.R.id.week);
		fromWheel = (AbstractWheel) findViewById(com.mdx.mobileuniversity.hhu.R.id.from);
		toWheel = (AbstractWheel) findViewById(com.mdx.mobileuniversity.hhu.R.id.to);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), weeks);
		adapter.setItemResource(com.mdx.mobileuniversity.hhu.R.layout.item_wheel_text_centered);
		adapter.setItemTextResource(com.mdx.mobileuniversity.hhu.R.id.text);
		weekWheel.setViewAdapter(adapter);

		adapter = new ArrayWheelAdapter<String>(getContext(), jies);
		adapter.setItemResource(com.mdx.mobileuniversity.hhu.R.layout.item_wheel_text_centered);
		adapter.setItemTextResource(com.mdx.mobileuniversity.hhu.R.id.text);
		fromWheel.setViewAdapter(adapter);

		adapter = new ArrayWheelAdapter<String>(getContext(), jies);
		adapter.setItemResource(com.mdx.mobileuniversity.hhu.R.layout.item_wheel_text_centered);
		adapter.setItemTextResource(com.mdx.mobileuniversity.hhu.R.id.text);
		toWheel.setViewAdapter(adapter);

		weekWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sWeek = newValue;
				title.setText(getText());
			}
		});

		fromWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				sfrom = newValue;
				settowheel(newValue);
				title.setText(getText());
			}
		});

		toWheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// The to wheel's position is relative to its shortened list, so adding sInd turns
				// it back into an index into jies.
				sto = sInd + newValue;
				title.setText(getText());
			}
		});

		title.setText(getText());

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSelected != null)
					onSelected.onSelected(ScheduleJieSelectDialog.this, sWeek, sfrom, sto);
				dismiss();
			}
		});
	}

	// Limits the "to" wheel to periods starting at the selected "from" period
	private void settowheel(int ind) {
		// ni is the old relative position; it is read before the adapter changes so the same
		// period can be selected again afterwards.
		int ni = toWheel.getCurrentItem();
		String[] str = new String[jies.length - ind];
		for (int i = ind; i < jies.length; i++) {
			str[i - ind] = jies[i];
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), str);
		adapter.setItemResource(com.mdx.mobileuniversity.hhu.R.layout.item_wheel_text_centered);
		adapter.setItemTextResource(com.mdx.mobileuniversity.hhu.R.id.text);
		toWheel.setViewAdapter(adapter);
		// Shifts the position to keep the same absolute period: with sInd 2 and item 3 (period
		// index 5), a new start of 4 gives 3 + 2 - 4 = 1, which is again index 5.
		ni += sInd - ind;
		// sInd is updated before setCurrentItem so that any change report from the to wheel adds
		// the new offset.
		sInd = ind;
		sto = toWheel.getCurrentItem() + sInd;
		toWheel.setCurrentItem(ni);
	}

	public String getText() {
		// All three indexes must lie inside their arrays; with the initial zeros this gives the
		// first weekday and the first period twice.
		return weeks[sWeek] + "  " + jies[sfrom] + "~" + jies[sto];
	}

	public interface OnSelected {
		public void onSelected(Dialog dialog, int week, int from, int to);
	}

}
