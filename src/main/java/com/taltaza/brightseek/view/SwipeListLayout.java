/*
 * SwipeMenuLayout subclass with no added behaviour, usable as its own view type in layouts.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.util.AttributeSet;

/*
 * 侧滑菜单条目
 * */
public class SwipeListLayout extends SwipeMenuLayout {

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
