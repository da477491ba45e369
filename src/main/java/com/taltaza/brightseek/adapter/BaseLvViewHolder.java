/*
 * Wraps one row view and looks up its children by id, casting each to the widget type the caller
 * expects. Lookups are not cached, so each call runs findViewById on the row again.
 */
package com.taltaza.brightseek.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaza.brightseek.view.MyGridView;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.SwipeListLayout;

public class BaseLvViewHolder {

    private View convertView;

    public BaseLvViewHolder(View itemView) {
        this.convertView = itemView;
    }

    /**
     * Sets the text and returns the TextView so callers can attach listeners or styling, as the
     * tab and reply adapters do.
     */
    protected TextView setText(int id, String text) {
        // findViewById returns null for an id the row lacks, and setText would then throw; a view
        // of another type makes the cast throw.
        TextView tv = (TextView) convertView.findViewById(id);
        tv.setText(text);
        return tv;
    }

    /**
     * Only returns the CheckBox and changes none of its state.
     */
    protected CheckBox setCheckBox(int id) {
        return (CheckBox) convertView.findViewById(id);
    }

    protected TextView bindText(int id) {
        return (TextView) convertView.findViewById(id);
    }

    protected ImageView bindImageView(int id) {
        return (ImageView) convertView.findViewById(id);
    }

    protected SwipeListLayout bindSL(int id) {
        return (SwipeListLayout) convertView.findViewById(id);
    }

    protected LinearLayout bindLL(int id) {
        return (LinearLayout) convertView.findViewById(id);
    }

    /**
     * resouceId is a drawable resource, applied with setImageResource.
     */
    protected void setImageView(int id, int resouceId) {
        ImageView imageView = (ImageView) convertView.findViewById(id);
        imageView.setImageResource(resouceId);
    }

    /**
     * Like the other lookups whose names start with set below, this only returns the view.
     */
    protected RecyclerView setRecyclerView(int id) {
        return (RecyclerView) convertView.findViewById(id);
    }

    protected ListView setListView(int id) {
        return (ListView) convertView.findViewById(id);
    }

    protected RoundImageView bindRoundIv(int id) {
        return (RoundImageView) convertView.findViewById(id);
    }

    protected GridView setGridView(int id) {
        return (GridView) convertView.findViewById(id);
    }

    protected MyGridView setMyGridView(int id) {
        return (MyGridView) convertView.findViewById(id);
    }

    protected TabLayout bindTab(int id) {
        return (TabLayout) convertView.findViewById(id);
    }

    protected ViewPager bindVp(int id) {
        return (ViewPager) convertView.findViewById(id);
    }
}
