/*
 * Generic ListView adapter base that inflates one layout per row, caches a BaseLvViewHolder in the
 * view's tag and hands each row to the subclass's convertView. The row count comes from a list,
 * from an array, or from a plain number set with setDataNum, depending on which constructor ran.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc  一个通用的 ListView.Adapter.基于ViewHolder.
 * 可以直接传图片个数当参数
 * 也可以传图片地址数组或者相应数据.
 */
public abstract class BaseLvAdapter<T> extends BaseAdapter {

    private int layoutId;
    private Context context;
    private int hasData;//用来判断有没有填充数据,1为有数据
    private int dataNum;//数据个数
    private List<T> mData = new ArrayList<>();
    /**
     * When set, the array takes precedence over the list in getCount.
     */
    private T[] dataArray;

    /**
     * 硬编码方法
     *
     * @param context
     * @param layoutId
     */
    public BaseLvAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        hasData = 0;
    }

    /**
     * 适用于 bean 类型数据
     *
     * @param context
     * @param layoutId
     * @param mData
     */
    public BaseLvAdapter(Context context, int layoutId, List<T> mData) {
        this.context = context;
        this.layoutId = layoutId;
        this.mData = mData;
        hasData = 1;
        notifyDataSetChanged();//数据变化
    }

    /**
     * 适用于数组类型的数据
     *
     * @param context
     * @param layoutId
     * @param array
     */
    public BaseLvAdapter(Context context, int layoutId, T[] array) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataArray = array;
        hasData = 1;
        notifyDataSetChanged();//数据变化
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    /**
     * Changes the count only for adapters built without data, since getCount ignores dataNum
     * otherwise.
     */
    public void removeData() {
        dataNum--;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: built with a list of 3 items, the count is 3. Built with no data, then
        // setDataNum(5) and removeData(), the count is 4.
        if (hasData == 1) {
            if (dataArray == null) {
                return mData == null ? 0 : mData.size();
            } else {
                return dataArray == null ? 0 : dataArray.length;
            }
        }
        return dataNum;
    }

    @Override
    public Object getItem(int i) {
        // Returns null and 0 for every position; the shown subclasses read their own lists by
        // index instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        BaseLvViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; otherwise the holder stored
        // in the view's tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, null, false);
            viewHolder = new BaseLvViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder = (BaseLvViewHolder) view.getTag();
        convertView(viewHolder, i);
        return view;
    }

    //子类用来为view 提供数据  数据类型可能不同
    protected abstract void convertView(BaseLvViewHolder viewHolder, int i);

}
