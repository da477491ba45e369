/*
 * Shows the selected images in a RecyclerView, plus one trailing add cell while fewer than
 * maxImgCount images are chosen. setImages replaces the adapter's own copy of the list and
 * getImages copies it out, so callers never hold the internal list. Each view holder records at
 * bind time either the image index or IMAGE_ITEM_ADD, and reports that value to the single
 * registered listener on click.
 */
package com.taltaza.brightseek.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.taltaza.brightseek.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的九宫格,未选满时最后一格是"添加".
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    //点击"添加"格时回调的位置
    private static final int IMAGE_ITEM_ADD = -1;

    private Activity mContext;
    private List<ImageItem> mData;
    /**
     * Upper bound on images. Once it is reached, the add cell disappears.
     */
    private int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePickerAdapter(Activity mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copying separates the adapter from the caller's list. Later changes to that list only
        // show after another setImages call.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    @Override
    public int getItemCount() {
        // Example: with maxImgCount 9 and 3 images there are 4 cells, the fourth being the add
        // cell. With 9 images there are 9 cells and no add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_image, parent, false);
        return new SelectedPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivImg;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_list_item_image);
        }

        public void bind(int position) {
            // The holder is its own click handler. The position it reports is the clickPosition
            // set below, not the adapter position at the moment of the click.
            itemView.setOnClickListener(this);
            // The cell just past the last image is the add cell. It exists only when getItemCount
            // added one.
            if (position == mData.size()) {
                ivImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ivImg.setImageResource(android.R.drawable.ic_input_add);
                clickPosition = IMAGE_ITEM_ADD;
            } else {
                ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads each thumbnail at a third of the screen width for the three-column grid.
                // Example: on a screen 1080 px wide, each image is requested at 360 by 360.
                int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, mData.get(position).path, ivImg, size, size);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is registered are ignored.
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
