/*
 * Lets the image picker show local picture files through Glide.
 */
package com.taltaza.brightseek;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器用的图片加载器（Glide 加载本地图片文件）
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is wrapped as a local File, and the width and height arguments are not used
        // here.
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
