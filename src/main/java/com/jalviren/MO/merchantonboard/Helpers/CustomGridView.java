/*
 * A GridView that measures itself tall enough to lay out all of its rows, so it can sit inside a
 * scrolling parent instead of scrolling on its own.
 */
package com.jalviren.MO.merchantonboard.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridView extends GridView
{
	public CustomGridView(Context context) 
	{
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs,
                          int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	// Measures with an unbounded height so every row is laid out inside a scrolling parent
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Shifting MAX_VALUE right by two keeps the size within the bits MeasureSpec leaves for
		// size, because the top two bits hold the mode. AT_MOST then lets the grid take whatever
		// height its rows need.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
