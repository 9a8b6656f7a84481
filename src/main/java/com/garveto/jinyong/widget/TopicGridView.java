/*
 * Lets a GridView grow to the full height of its rows instead of scrolling, by widening the height
 * spec it measures with.
 */
package com.garveto.jinyong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TopicGridView extends GridView{

	public TopicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		        MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
