/*
 * SwipeMenuLayout subclass that lets code toggle gestures through the inherited swipeEnable flag
 * and open the menu through smoothExpand.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.util.AttributeSet;

/*
 * 成员条目：由代码打开/关闭的侧滑菜单，可关闭手势
 * */
public class MemLayout extends SwipeMenuLayout {

    public MemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    //展开全部菜单
    public void smoothAll() {
        smoothExpand();
    }
}
