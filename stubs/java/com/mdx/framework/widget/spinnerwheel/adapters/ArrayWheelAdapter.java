// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.widget.spinnerwheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	// The NumberPicker under the wheel draws its items itself, so their layout is not used.
	public void setItemResource(int layout) {
	}

	public void setItemTextResource(int id) {
	}

	public String[] getItemTexts() {
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = String.valueOf(items[i]);
		}
		return texts;
	}
}
