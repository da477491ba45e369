/*
 * Reuses ImagePickerAdapter unchanged for the feedback screen and passes the data and image cap
 * straight to the superclass.
 */
package com.taltaza.brightseek.adapter;

import android.app.Activity;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 意见反馈页的已选图片九宫格,与 ImagePickerAdapter 相同.
 */
public class AdviceImagePickerAdapter extends ImagePickerAdapter {

    public AdviceImagePickerAdapter(Activity mContext, List<ImageItem> data, int maxImgCount) {
        super(mContext, data, maxImgCount);
    }
}
