/*
 * Shows saved search keywords newest first, each in a swipeable row. Rows map to the list in
 * reverse, so position 0 reads the last element. Tapping a row opens search results for that
 * keyword and finishes the hosting activity, whose type depends on searchType. Deleting a keyword
 * removes it, saves the whole list through SPUtil under the searchType key, and redraws.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.RecomSearchActivity;
import com.taltaza.brightseek.activity.SearchActivity;
import com.taltaza.brightseek.activity.SearchResultActivity;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.SwipeMenuLayout;

import java.util.List;

/**
 * 搜索界面历史搜索Adapter
 */
public class SearchAdapter extends BaseAdapter {

    private Context context;
    private List<String> keywordList;
    private LayoutInflater inflater;
    /**
     * Used both as the preference key for saving the list and to choose which activity to finish,
     * so it must be set before rows are clicked or deleted.
     */
    private String searchType;

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public SearchAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywordList = keywords;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own list, so changes a caller makes appear after notifyDataSetChanged.
     */
    public List<String> getKeywordList() {
        return keywordList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return keywordList != null ? keywordList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the element at the raw index, not the reversed one used for display.
        return keywordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = convertView;
        if (itemView == null) {
            // The layout root must be a SwipeMenuLayout, because itemView is cast to it below.
            itemView = inflater.inflate(R.layout.item_activity_search, parent, false);
            holder = new ViewHolder();
            holder.keywordTv = (TextView) itemView.findViewById(R.id.tv_item_activity_search);
            holder.deleteTv = (TextView) itemView.findViewById(R.id.tv_item_activity_search_delete);
            holder.ll = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_search);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        //按倒序显示历史关键词
        holder.keywordTv.setText(keywordList.get(keywordList.size() - 1 - position));
        ((SwipeMenuLayout) itemView).setIos(true)
                .setLeftSwipe(true);
        final View finalConvertView = itemView;
        //跳转到对应搜索结果界面
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchResultActivity.class);
                // Uses the same reversed index as the label; for example, with 5 keywords,
                // position 0 reads index 4 and position 4 reads index 0.
                intent.putExtra("keywords", keywordList.get(keywordList.size() - 1 - position));
                context.startActivity(intent);
                // When searchType is "More", the context must be a RecomSearchActivity, and
                // otherwise a SearchActivity, because it is cast before finish() is called.
                if ("More".equals(searchType)) {
                    ((RecomSearchActivity) context).finish();
                } else {
                    ((SearchActivity) context).finish();
                }
            }
        });
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout) finalConvertView).quickClose();
                // Removes by the reversed index, then writes the whole list back before redrawing
                // so the stored history matches the rows shown.
                keywordList.remove(keywordList.size() - 1 - position);
                SPUtil.setDataList(context, searchType, keywordList);
                notifyDataSetChanged();
            }
        });
        return itemView;
    }

    /**
     * Caches a row's keyword text, delete text and clickable layout, and is stored as the row's
     * tag.
     */
    class ViewHolder {
        private TextView keywordTv, deleteTv;
        private LinearLayout ll;
    }
}
