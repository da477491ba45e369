/*
 * Binds label beans to rows as clickable names; a click opens the label's circle page, passing the
 * label's lid as "cid" and its name as "className". When actType is "tab_type", the current page
 * is closed after the new one starts.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.TabCircleActivity;
import com.taltaza.brightseek.bean.NewsBean;

import java.util.List;

public class TabAdapter extends BaseLvAdapter<NewsBean.LabelBean> {
    private List<NewsBean.LabelBean> labelBeen;
    /**
     * Read at click time, not bind time, so a value set after binding still applies; null never
     * matches "tab_type", so nothing is closed.
     */
    private String actType;
    private Context context;


    public void setActType(String actType) {
        this.actType = actType;
    }

    public TabAdapter(Context context, int layoutId, List<NewsBean.LabelBean> datas) {
        super(context, layoutId, datas);
        this.labelBeen = datas;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int position) {
        TextView tabTv = viewHolder.setText(R.id.tv_item_activity_circle_intro_class, labelBeen.get(position).getName());
        tabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TabCircleActivity.class);
                intent.putExtra("cid", labelBeen.get(position).getLid());
                intent.putExtra("className", labelBeen.get(position).getName());
                // With actType "tab_type" the context must be a TabCircleActivity, or the cast
                // that follows fails at click time.
                context.startActivity(intent);
                // when opened from a tab page, close it so pages don't stack up
                if ("tab_type".equals(actType)) {
                    ((TabCircleActivity)context).finish();
                }

            }
        });
    }
}
