/*
 * Shows category names as RecyclerView rows followed by one extra footer row. The caller sets the
 * list with setCircleTypeList, which redraws every row, and sets the tap handler with
 * setOnRVClickListener. getItemCount adds one row to the list size, and getItemViewType marks the
 * position equal to that size as the footer. With three categories, positions 0–2 are items and
 * position 3 is the footer. Every row, the footer included, reports its taps and its position to
 * the same listener.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.AddTabBean;

import java.util.ArrayList;
import java.util.List;

public class CircleTypeAdapter extends RecyclerView.Adapter {

    /**
     * View type ids; the only requirement is that the footer's id differs from the item's.
     */
    private static int ITEM_TYPE = 1;
    private static int FOOT_TYPE = 2;
    private List<AddTabBean.CateBean> circleTypeList = new ArrayList<>();
    private Context context;
    private OnRVClickListener onRVClickListener;

    public CircleTypeAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the given list by reference and rebinds all rows. Both the row count and the footer
     * position follow its size.
     */
    public void setCircleTypeList(List<AddTabBean.CateBean> circleTypeList) {
        this.circleTypeList = circleTypeList;
        notifyDataSetChanged();
    }

    public void setOnRVClickListener(OnRVClickListener onRVClickListener) {
        this.onRVClickListener = onRVClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is one past the last element, so only that slot
        // becomes the footer.
        return position == circleTypeList.size() ? FOOT_TYPE : ITEM_TYPE;
    }

    @Override
    public int getItemCount() {

        // A null list gives no rows at all, not even the footer. Otherwise there is one row per
        // element plus the footer.
        return circleTypeList==null ? 0 : circleTypeList.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == FOOT_TYPE) {
            View footView = LayoutInflater.from(context).inflate(R.layout.item_activity_creatcircle_type_foot, parent, false);
            holder = new FootViewHolder(footView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_activity_creatcircle_type, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // The size check stops an empty list from being indexed. With an empty list, position
            // 0 is the footer anyway.
            if(circleTypeList!=null && circleTypeList.size()!=0){
                ((ItemViewHolder)holder).typeTv.setText(circleTypeList.get(position).getName());
            }
        } else if (holder instanceof FootViewHolder) {
            // The footer text changes only when there are exactly four categories. At any other
            // count the footer keeps the text from its layout.
            if(circleTypeList.size()==4){
                ((FootViewHolder) holder).operationTv.setText("更改分类");
            }
        }
        // position is captured as final per bind. A footer tap reports position == list size,
        // which lets the listener tell it apart from category taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRVClickListener.onClick(view,position);
            }
        });
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView typeTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            typeTv = (TextView) itemView.findViewById(R.id.tv_item_activity_creatcircle_type_circle);


        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        TextView operationTv;
        public FootViewHolder(View itemView) {
            super(itemView);
            operationTv = (TextView) itemView.findViewById(R.id.tv_item_activity_creatcircle_type_foot);
        }
    }

}
