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

    protected TextView setText(int id, String text) {
        TextView tv = (TextView) convertView.findViewById(id);
        tv.setText(text);
        return tv;
    }

    protected CheckBox setCheckBox(int id) {
        CheckBox checkBox = (CheckBox) convertView.findViewById(id);
        return checkBox;
    }

    protected TextView bindText(int id) {
        TextView tv = (TextView) convertView.findViewById(id);
        return tv;
    }

    protected ImageView bindImageView(int id) {
        ImageView imageView = (ImageView) convertView.findViewById(id);
        return imageView;
    }

    protected SwipeListLayout bindSL(int id) {
        SwipeListLayout sl = (SwipeListLayout) convertView.findViewById(id);
        return sl;
    }

    protected LinearLayout bindLL(int id) {
        LinearLayout ll = (LinearLayout) convertView.findViewById(id);
        return ll;
    }

    protected void setImageView(int id, int resouceId) {
        ImageView imageView = (ImageView) convertView.findViewById(id);
        imageView.setImageResource(resouceId);
    }

    protected RecyclerView setRecyclerView(int id) {
        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(id);
        return recyclerView;
    }

    protected ListView setListView(int id) {
        ListView listView = (ListView) convertView.findViewById(id);
        return listView;
    }

    protected RoundImageView bindRoundIv(int id) {
        RoundImageView roundIv = (RoundImageView) convertView.findViewById(id);
        return roundIv;
    }

    protected GridView setGridView(int id) {
        GridView gridView = (GridView) convertView.findViewById(id);
        return gridView;
    }

    protected MyGridView setMyGridView(int id) {
        MyGridView gridView = (MyGridView) convertView.findViewById(id);
        return gridView;
    }

    protected TabLayout bindTab(int id) {
        TabLayout gridView = (TabLayout) convertView.findViewById(id);
        return gridView;
    }

    protected ViewPager bindVp(int id) {
        ViewPager gridView = (ViewPager) convertView.findViewById(id);
        return gridView;
    }
}
