/*
 * Renders a circle's intro page as titled sections, each holding a GridView whose content depends
 * on the row. Row 0 shows categories, row 1 shows managers and row 2 shows published circles, all
 * taken from the CircleIntroBean given to the constructor. Tapping a manager opens
 * PersonCircleActivity with "sendUid", and tapping a published circle opens CircleDetailActivity
 * with "gid". A new grid adapter is created every time one of these rows binds.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.bean.CircleIntroBean;

import java.util.List;

/**
 * 圈子介绍适配器
 */

public class CircleIntroLvAdapter extends BaseLvAdapter<String> {


    private List<String> titles;
    private Context context;

    public CircleIntroLvAdapter(Context context, int layoutId, List<String> mData, CircleIntroBean circleIntroBean) {
        super(context, layoutId, mData);
        this.titles = mData;
        this.bean = circleIntroBean;
        this.context = context;
        notifyDataSetChanged();
    }


    private CircleIntroBean bean;

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        viewHolder.setText(R.id.tv_item_activity_circle_intro, titles.get(i));
        // Finds the GridView inside this section row.
        GridView gv = viewHolder.setGridView(R.id.gv_item_activity_circle_intro);
        if (i == 0) {
            gv.setHorizontalSpacing(19);
            CirIntroTypeAdapter gvAdapter = new CirIntroTypeAdapter(context, R.layout.item_activity_circle_intro_class, bean.getGroupclass());
            gv.setAdapter(gvAdapter);
            // Disabled so category cells do not react to taps, unlike the other two sections,
            // which are enabled explicitly.
            gv.setEnabled(false);
        } else if (i == 1) {
            gv.setHorizontalSpacing(22);
            CirIntroMangerAdapter gvAdapter = new CirIntroMangerAdapter(context, R.layout.item_activity_circle_intro_imag, bean.getManager());
            gv.setAdapter(gvAdapter);
            gv.setEnabled(true);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent(context, PersonCircleActivity.class);
                    intent.putExtra("sendUid", bean.getManager().get(i).getUid());
                    context.startActivity(intent);
                }
            });
        } else if (i == 2) {
            gv.setHorizontalSpacing(25);
            CirIntroReleaseAdapter gvAdapter = new CirIntroReleaseAdapter(context, R.layout.item_activity_circle_intro_imag, bean.getRelegroup());
            gv.setAdapter(gvAdapter);
            gv.setEnabled(true);

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(context, CircleDetailActivity.class);
                    intent.putExtra("gid", bean.getRelegroup().get(i).getGid());
                    context.startActivity(intent);
                }
            });
        }
    }
}
