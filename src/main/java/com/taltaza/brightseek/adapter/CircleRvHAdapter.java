/*
 * Shows hot circles in a horizontal RecyclerView followed by one extra footer cell. Positions
 * below the list size bind a name and a picture, and the last position inflates the footer layout.
 * Taps on any cell, the footer included, are passed to the OnRVClickListener with the bound
 * position. A listener can therefore recognise the footer as position == list size.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.CircleFragmentBean;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 热门圈子的横向列表adapter
 */

public class CircleRvHAdapter extends RecyclerView.Adapter {

    /**
     * 数据项的类型
     */
    private static int ITEM_TYPE = 1;
    /**
     * 尾部项的类型
     */
    private static int FOOT_TYPE = ITEM_TYPE + 1;
    private Context context;
    private List<CircleFragmentBean.HotGroupBean> hotBean;

    private OnRVClickListener onRVClickListener;

    public void setOnRVClickListener(OnRVClickListener onRVClickListener) {
        this.onRVClickListener = onRVClickListener;
    }

    public CircleRvHAdapter(Context context, List<CircleFragmentBean.HotGroupBean> hotBean) {
        this.context = context;
        this.hotBean = hotBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With three hot groups, positions 0 to 2 are items and position 3 is the footer.
        return position == hotBean.size() ? FOOT_TYPE : ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the footer. A null list shows nothing, not
        // even the footer.
        return hotBean == null ? 0 : hotBean.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOT_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_head_hrv_foot, parent, false);
            holder = new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_head_hrv, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).titleTv.setText(hotBean.get(position).getName());
            // A null or empty URL shows the default circle picture instead of loading an image.
            if (!TextUtils.isEmpty(hotBean.get(position).getUrl())){
                Picasso.with(context).load(hotBean.get(position).getUrl()).into(((ItemViewHolder) holder).iv);
            }else{
                ((ItemViewHolder) holder).iv.setImageResource(R.drawable.circle_defult_2x);
            }

        }
        // Set on every holder, footer included. setOnRVClickListener must be called before any
        // cell is tapped. The captured position is the one from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRVClickListener.onClick(view, position);
            }
        });
    }

    /**
     * Caches the picture and title views of one item cell, so onBindViewHolder does not look them
     * up again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        RoundImageView iv;

        TextView titleTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv = (RoundImageView) itemView.findViewById(R.id.riv_item_head_hrv);
            titleTv = (TextView) itemView.findViewById(R.id.tv_item_head_hrv_title);
        }

    }

    /**
     * The footer layout has no views bound by this adapter; only its click listener is set.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
