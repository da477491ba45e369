/*
 * Callback interface with one parameterless method, so implementers receive no result data.
 */
package com.taltaza.brightseek;

public interface OnFinish {
    /**
     * 结束回调
     */
    public void onClick();


}
