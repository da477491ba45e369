package com.taltaza.brightseek;

import android.view.View;

/**
 * 自定义recycleview的点击事件
 */
public interface OnRVClickListener {
    /**
     * 自定义recycleview的点击事件
     */
    public void onClick(View viewItem, int pos);
}
