/*
 * Callback that reports a yes-or-no refresh flag to the listener.
 */
package com.taltaza.brightseek;

//接口回调 是否刷新
public interface IsRefresh {
    public void isRefresh(boolean b);
}
