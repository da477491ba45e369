/*
 * Fills a dialog menu with one string per row. The row icon is switched on only for the first row.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.taltaza.brightseek.R;

import java.util.List;

public class DialogTopAdapter extends BaseLvAdapter<String> {

    private List<String> menu;
    public DialogTopAdapter(Context context, int layoutId, List<String> mData) {
        super(context, layoutId, mData);
        this.menu = mData;
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, int i) {
        viewHolder.setText(R.id.tv_dialog_make_top_menu,menu.get(i));
        ImageView addIv = viewHolder.bindImageView(R.id.iv_dialog_make_top_menu);
        // Row 0 is the only one made visible here. Other rows keep the icon visibility their
        // layout defines.
        if (i == 0) {
            addIv.setVisibility(View.VISIBLE);
        }
    }
}
