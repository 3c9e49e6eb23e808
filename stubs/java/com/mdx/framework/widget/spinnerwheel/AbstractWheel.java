// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.mdx.framework.widget.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/** A wheel of items on Android's own NumberPicker. */
public class AbstractWheel extends NumberPicker {

	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				changed(oldVal, newVal);
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		String[] texts = adapter.getItemTexts();
		setDisplayedValues(null);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/** Moves to the item and tells the listeners; an index outside the items leaves the wheel as it is. */
	public void setCurrentItem(int index) {
		int old = getValue();
		if (index >= 0 && index <= getMaxValue() && index != old) {
			setValue(index);
			changed(old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void changed(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
