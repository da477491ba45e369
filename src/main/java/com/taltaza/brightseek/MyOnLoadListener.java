/*
 * Callback that hands the listener a URL once loading finishes.
 */
package com.taltaza.brightseek;

//接口回调 加载完成
public interface MyOnLoadListener {
    public void onLoad(String url);
}
