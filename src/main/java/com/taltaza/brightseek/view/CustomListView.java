/*
 * ListView that measures itself tall enough for every row, so all rows show inside another
 * scrolling container.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/*
 * 展开全部条目的ListView，用于ScrollView等滚动布局中
 * */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, and AT_MOST with it lets
        // ListView add up all row heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
