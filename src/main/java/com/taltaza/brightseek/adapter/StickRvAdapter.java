/*
 * Shows a row of date cells, each with a date's month-day, the weekday at the same index and an
 * indicator shown only on the selected cell; setSelectPos moves it and redraws.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class StickRvAdapter extends BaseRvAdapter<String> {

    private List<String> noYearDate = new ArrayList<>();
    private List<String> hasYearDate = new ArrayList<>();
    private List<String> week = DateUtil.get7week();
    private Context context;
    /**
     * Defaults to 0, so the first cell carries the indicator until setSelectPos is called.
     */
    private int selectPos;

    public StickRvAdapter(Context context, int singleLayout,  List<String> data) {
        super(context, singleLayout, data);
        hasYearDate = data;
        // Each date string needs at least ten characters, or subSequence throws.
        for (int i = 0; i <data.size() ; i++) {
            // keep only the "MM-dd" part of a "yyyy-MM-dd" date
            String subDate = data.get(i).subSequence(5, 10).toString();
            noYearDate.add(subDate);
        }
        this.context = context;
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        this.selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.bindLinearLayout(R.id.ll_item_activity_stick);
        holder.setText(R.id.tv_item_avtivity_stick_date, noYearDate.get(position));
        // Weekday names are paired with dates by position alone, so the week list must be at least
        // as long as the date list.
        holder.setText(R.id.tv_item_avtivity_stick_week, week.get(position));
        View view = holder.setView(R.id.view_item_avtivity_stick_indicator);
        if (position == selectPos) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
