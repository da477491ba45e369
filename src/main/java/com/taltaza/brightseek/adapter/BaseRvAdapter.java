/*
 * Generic RecyclerView adapter base that inflates one layout for every item and leaves filling it
 * to the subclass's bindView. After binding, it installs a click listener on the item view that
 * reports the view and position to an optional OnRVClickListener. The item count comes from the
 * list, or from setDataNum when the adapter was built without one.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltaza.brightseek.OnRVClickListener;

import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private int singleLayout;
    private Context context;
    private int hasData;//用来判断有没有填充数据,1为有数据
    private List<T> mData;
    private View view;
    private OnRVClickListener rvClickListener;
    private int dataNum;

    public void setRvClickListener(OnRVClickListener rvClickListener) {
        this.rvClickListener = rvClickListener;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public BaseRvAdapter(Context context, int singleLayout) {
        this.context = context;
        this.singleLayout = singleLayout;
        hasData = 0;
    }

    public BaseRvAdapter(Context context, int singleLayout, List<T> mData) {
        this.context = context;
        this.singleLayout = singleLayout;
        this.mData = mData;
        hasData = 1;
        notifyDataSetChanged();//数据变化
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout's own parameters apply; the
        // field keeps only the latest view.
        view = LayoutInflater.from(context).inflate(singleLayout, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * get data
     *
     * @param holder
     * @param position
     */
    protected abstract void bindView(BaseViewHolder holder, int position);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        bindView(holder,position);
        // The position is captured when the item is bound and is the value passed on click. With
        // no listener set, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rvClickListener!=null){
                    rvClickListener.onClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With a list, its size is the count. With none, dataNum is used, which is 0 until
        // setDataNum is called.
        return hasData == 0 ? dataNum : mData.size();
    }

}
