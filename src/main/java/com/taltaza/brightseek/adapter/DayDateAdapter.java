/*
 * Shows hours as tappable cells and tracks which ones are selected. The constructor seeds
 * selectBeanList with new HourBean copies of the hours already checked. Each tap then restyles the
 * cell, flips the check flag on every entry with the same hour text, and adds or removes those
 * entries in selectBeanList. getSelectBean returns that same list object.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.HourBean;

import java.util.ArrayList;
import java.util.List;

public class DayDateAdapter extends BaseLvAdapter<HourBean> {

    /**
     * The list passed to the constructor, kept by reference. Taps write check flags straight into
     * its entries.
     */
    private List<HourBean> hourList;
    private List<HourBean> selectBeanList = new ArrayList<>();
    private Context context;
    private String money;
    private String price;

    public DayDateAdapter(Context context, int layoutId, List<HourBean> mData, String price, String money) {
        super(context, layoutId, mData);
        this.hourList = mData;
        this.context = context;
        selectBeanList.clear();
        if (TextUtils.isEmpty(price)) {
        }
        // Seeding example: for hours "09" and "10" with only "10" checked, the list starts with
        // one new bean holding "10" and check true.
        for (HourBean bean : hourList) {
            if (bean.isCheck()) {
                HourBean myBean = new HourBean();
                myBean.setHour(bean.getHour());
                myBean.setCheck(true);
                selectBeanList.add(myBean);
            }
        }

        notifyDataSetChanged();
    }

    public List<HourBean> getSelectBean(){
        return selectBeanList;
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        // setText returns the bound TextView. It is declared final so the click listener can
        // restyle it.
        final TextView timeTv = viewHolder.setText(R.id.tv_fragment_date,hourList.get(i).getHour());
        // Both looks are applied here, so a recycled row never keeps the look of the hour it showed
        // before.
        if (hourList.get(i).isCheck()) {
            timeTv.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.shape_fragment_date_select,null));
            timeTv.setTextColor(Color.WHITE);
        } else {
            timeTv.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.shape_fragment_date,null));
            timeTv.setTextColor(Color.parseColor("#4a4a4a"));
        }

        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's current flag decides the direction of the toggle: a checked cell is
                // unselected, an unchecked one is selected.
                if (hourList.get(i).isCheck()) {
                    timeTv.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.shape_fragment_date,null));
                    timeTv.setTextColor(Color.parseColor("#4a4a4a"));
                    hourList.get(i).setCheck(false);
                    // Entries are matched by the hour text shown in the cell, not by index. Every
                    // entry with an equal hour string changes together.
                    for (HourBean bean : hourList) {
                        if (bean.getHour().equals(timeTv.getText().toString())) {
                            bean.setCheck(false);
                            // Removal goes through List.remove(Object), so it depends on how
                            // HourBean defines equality.
                            selectBeanList.remove(bean);
                        }
                    }
                } else {
                    timeTv.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.shape_fragment_date_select,null));
                    timeTv.setTextColor(Color.WHITE);
                    // Each matching entry is added in turn. Duplicate hour strings would therefore
                    // add more than one entry to the selection.
                    for (HourBean bean : hourList) {
                        if (bean.getHour().equals(timeTv.getText().toString())) {
                            bean.setCheck(true);
                            selectBeanList.add(bean);
                        }
                    }
                }
            }
        });
    }
}
