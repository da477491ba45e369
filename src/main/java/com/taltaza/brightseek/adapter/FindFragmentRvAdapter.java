/*
 * RecyclerView adapter that loads each picture entry's thumbnail URL into the row's image view
 * with Picasso. The list passed to the constructor is the one read by position.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.NewsBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FindFragmentRvAdapter extends BaseRvAdapter<NewsBean.PicBean> {

    private List<NewsBean.PicBean> picData;
    private Context context;

    public FindFragmentRvAdapter(Context context, int singleLayout, List<NewsBean.PicBean> mData) {
        super(context, singleLayout, mData);
        picData = mData;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        ImageView contentIv = holder.bindImageView(R.id.iv_item_fragment_find_rv_picture);
        // Reads the thumbnail of the entry at this position; Picasso loads it asynchronously into
        // the view.
        if (picData != null || picData.size() != 0) {
            Picasso.with(context).load(picData.get(position).getThumb()).into(contentIv);
        }
    }
}
