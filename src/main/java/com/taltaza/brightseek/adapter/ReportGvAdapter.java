/*
 * Shows report reasons as rows with a checkbox and collects the text of the checked reasons in
 * selectReason, which callers read through getSelectReason.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltaza.brightseek.R;

import java.util.ArrayList;
import java.util.List;

public class ReportGvAdapter extends BaseLvAdapter<String> {

    private List<String> repotrContent;

    /**
     * Holds the trimmed reason texts in the order they were checked. Checking adds an entry, and
     * unchecking removes the first entry with equal text.
     */
    private List<String> selectReason=new ArrayList<>();

    /**
     * Returns the live list, not a copy, so it keeps changing as boxes are toggled.
     */
    public List<String> getSelectReason() {
        return selectReason;
    }

    public ReportGvAdapter(Context context, int resourceId, List<String> mData) {
        super(context, resourceId, mData);
        this.repotrContent=mData;

        notifyDataSetChanged();
    }

    @Override
    protected void convertView(final BaseLvViewHolder viewHolder, int position) {

        // The text is read back from the bound TextView when the box changes, so what is stored is
        // the row's shown text at that moment, trimmed.
        final TextView reasonTv=viewHolder.setText(R.id.tv_item_activity_report, repotrContent.get(position));
       final CheckBox checkBox=viewHolder.setCheckBox(R.id.cb_item_activity_report);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectReason.add(reasonTv.getText().toString().trim());
                }else{
                    selectReason.remove(reasonTv.getText().toString().trim());
                }
            }
        });

    }
}
