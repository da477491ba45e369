// Replacement for the lzy ImagePicker library: how the picker's screens load an image file into a view (the app gives one).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
