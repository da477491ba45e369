/*
 * Shows a list of label beans as tabs that can be toggled on and off, and keeps a separate list of
 * the chosen ones, capped at four. The shown list is the same list object the base adapter counts,
 * so adding to or removing from it changes how many rows appear after notifyDataSetChanged.
 * Tapping a tab flips its selected flag and adds it to or drops it from the chosen list. addData
 * and addTypeList append to both lists at once.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.AddRcomTabBean;

import java.util.ArrayList;
import java.util.List;

public class AddRcomTabAdapter extends BaseLvAdapter<AddRcomTabBean.LabelBean> {

    private TextView tabTv;
    /**
     * This is the list object handed to the base class, so edits here change the row count.
     */
    private List<AddRcomTabBean.LabelBean> cateBean;
    private Context context;
    private List<AddRcomTabBean.LabelBean> selectBean = new ArrayList<>();

    public AddRcomTabAdapter(Context context, int layoutId, List<AddRcomTabBean.LabelBean> mData) {
        super(context, layoutId, mData);
        this.cateBean = mData;
        this.context = context;
        // Every incoming item starts unselected, so each tab draws with the normal background
        // until it is tapped.
        for (int i = 0; i < cateBean.size(); i++) {
            cateBean.get(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    public List<AddRcomTabBean.LabelBean> getSelectBean() {
        return selectBean;
    }

    public void removeTypeList(List<AddRcomTabBean.LabelBean> type) {
        cateBean.removeAll(type);
        notifyDataSetChanged();
    }

    /**
     * Compares names against the chosen list only, and a toast shows once per match. Example: with
     * three chosen, a new name is appended to both lists, making four; a fifth is refused with a
     * toast.
     */
    public void addData(AddRcomTabBean.LabelBean addData) {
        boolean ishave = false;
        for (int i = 0; i < selectBean.size(); i++) {
            if (addData.getName().equals(selectBean.get(i).getName())) {
                ishave = true;
                Toast.makeText(context, "不能重复添加哦", Toast.LENGTH_SHORT).show();
            }
        }
        if (!ishave) {
            if (selectBean.size() < 4) {
                cateBean.add(addData);
                selectBean.add(addData);
                notifyDataSetChanged();
            } else {
                Toast.makeText(context, "最多能添加4个标签哦", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void addTypeList(List<AddRcomTabBean.LabelBean> type) {
        cateBean.addAll(type);
        // From here the chosen list is the caller's list object itself, so later taps change that
        // list.
        selectBean = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        // The row background follows the bean's selected flag, which keeps a reused row view from
        // showing another row's state.
        tabTv = viewHolder.setText(R.id.tv_item_activity_add_tab, cateBean.get(i).getName());
        if (cateBean.get(i).isSelected()) {
            tabTv.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_activity_more_tab, null));
        } else {
            tabTv.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_activity_more_tab_normal, null));
        }
        tabTv.setOnClickListener(new View.OnClickListener() {//点击一次后如果已经添加了,再点就取消.
            @Override
            public void onClick(View view) {
                // Index i is fixed when the row is bound. The tapped view is restyled directly,
                // without a refresh.
                if (cateBean.get(i).isSelected()) {
                    view.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_activity_more_tab_normal, null));
                    cateBean.get(i).setSelected(false);//标志添加改为false
                    selectBean.remove(cateBean.get(i));
                } else {
                    if (selectBean.size() < 4) {
                        view.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_activity_more_tab, null));
                        cateBean.get(i).setSelected(true);//标志添加改为true
                        selectBean.add(cateBean.get(i));
                    } else {
                        Toast.makeText(context, "最多添加4个标签哦", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }
}
