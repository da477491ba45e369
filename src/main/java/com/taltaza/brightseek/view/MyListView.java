/*
 * ListView that, when switched on, takes over touches that start on ordinary rows so the widgets
 * inside those rows never receive them.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/*
 * 圈子详情的列表：未加入圈子时拦截条目上的触摸，
 * 条目里的按钮收不到点击，点击整条交给OnItemClickListener处理
 * */
public class MyListView extends ListView {

    /**
     * Set through isIntercept, false by default.
     */
    private boolean intercept;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void isIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        // Applies only to ACTION_DOWN over a row at or after the header count. Headers and empty
        // space (pointToPosition gives -1) keep normal dispatch. Returning true sends the rest of
        // the gesture to ListView's own touch handling, which performs item clicks.
        if (intercept && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && pointToPosition((int) ev.getX(), (int) ev.getY()) >= getHeaderViewsCount()) {
            return true;
        }
        return result;
    }
}
