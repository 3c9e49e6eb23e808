// Stand-in for the com.mdx.framework UI framework, which is not available here: only the members the app calls.
package com.mdx.framework.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows an image file saved by Helper.saveFile; it keeps no cache and reads the file on every reload. */
public class MImageView extends ImageView {

	private Object obj;

	public MImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setUseCache(boolean useCache) {
	}

	public void reload() {
		setImageBitmap(BitmapFactory.decodeFile((String) obj));
	}
}
