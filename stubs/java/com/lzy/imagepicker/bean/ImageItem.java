// Replacement for the lzy ImagePicker library: one picked image (a file path).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
}
