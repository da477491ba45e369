/*
 * A RecyclerView holder that looks up a child view of one item by id on every call and casts it to
 * the requested widget type. The setters also fill in text or an image resource, so adapters can
 * bind a row without keeping their own view fields.
 */
package com.taltaza.brightseek.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaza.brightseek.view.RoundImageView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds the same view that the constructor passes to super as itemView. bindLL searches from
     * it, and the other lookups search from itemView.
     */
    private View convertView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
    }


    /**
     * Returns the TextView so the caller can style it further after its text is set.
     */
    public TextView setText(int Id, String contents) {
        TextView textView = (TextView) itemView.findViewById(Id);
        textView.setText(contents);
        return textView;
    }

    protected LinearLayout bindLL(int id) {
        return (LinearLayout) convertView.findViewById(id);
    }

    public void setImageView(int id, int resId) {
        ImageView imageView = (ImageView) itemView.findViewById(id);
        imageView.setImageResource(resId);
    }

    public View setView(int viewID) {
        return itemView.findViewById(viewID);
    }


    public View bindLinearLayout(int id) {
        return (LinearLayout) itemView.findViewById(id);
    }


    public ImageView bindImageView(int imageId) {
        return (ImageView) itemView.findViewById(imageId);
    }

    public RoundImageView bindRoundImageView(int imageId) {
        return (RoundImageView) itemView.findViewById(imageId);
    }

    public TextView bindTextView(int textId) {
        return (TextView) itemView.findViewById(textId);
    }

}
