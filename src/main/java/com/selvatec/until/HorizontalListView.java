package com.selvatec.until;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal strip of the albums. Gallery lays the adapter's rows side by side, follows
 * notifyDataSetChanged, scrolls, and hands a tap on a row to the OnItemClickListener.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
