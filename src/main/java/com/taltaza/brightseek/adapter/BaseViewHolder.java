package com.taltaza.brightseek.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaza.brightseek.view.RoundImageView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private View convertView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.convertView = itemView;
    }


    public TextView setText(int Id, String contents) {
        TextView textView = (TextView) itemView.findViewById(Id);
        textView.setText(contents);
        return textView;
    }

    protected LinearLayout bindLL(int id) {
        return (LinearLayout) convertView.findViewById(id);
    }

    public void setImageView(int id, int sedit) {
        ImageView imageView = (ImageView) itemView.findViewById(id);
        imageView.setImageResource(sedit);
    }

    public View setView(int viewID) {
        View v = itemView.findViewById(viewID);
        return v;
    }


    public View bindLinearLayout(int id) {
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(id);
        return linearLayout;
    }


    public ImageView bindImageView(int imageId) {
        ImageView imageView = (ImageView) itemView.findViewById(imageId);
        return imageView;
    }

    public RoundImageView bindRoundImageView(int imageId) {
        RoundImageView imageView = (RoundImageView) itemView.findViewById(imageId);
        return imageView;
    }

    public TextView bindTextView(int textId) {
        TextView textView = (TextView) itemView.findViewById(textId);
        return textView;
    }

}
