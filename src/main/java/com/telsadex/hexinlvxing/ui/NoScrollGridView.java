package com.telsadex.hexinlvxing.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that measures to the full height of all its rows, so it never scrolls by itself. Used for
 * lists nested in another list or a scroll view.
 */
public class NoScrollGridView extends ListView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
