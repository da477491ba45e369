/*
 * Single-method callback interface whose handler takes no arguments and returns nothing.
 */
package com.taltaza.brightseek;

public interface OnMyRefreshListener {
    //刷新加载都执行同一个回调
    public void onClick();
}
