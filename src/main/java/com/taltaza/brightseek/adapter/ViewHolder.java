/*
 * Inflates a row layout once and stores itself as the view's tag. When the row is reused, the
 * holder is recovered from that tag instead of inflating again. get therefore expects any
 * convertView passed in to have been created by this class.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter 的行持有者,随行视图一起复用.
 */
public class ViewHolder {

    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag link is what lets get return the same holder for a recycled row.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }
}
