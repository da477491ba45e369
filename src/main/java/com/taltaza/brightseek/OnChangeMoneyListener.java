package com.taltaza.brightseek;

//接口回调 价格
public interface OnChangeMoneyListener {
    /**
     * @param full 价格信息
     */
    public void onClick(String full);


}
