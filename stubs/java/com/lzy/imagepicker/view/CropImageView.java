// Replacement for the lzy ImagePicker library: only the crop frame's Style, which the app passes to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
