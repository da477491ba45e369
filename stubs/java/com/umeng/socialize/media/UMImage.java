// Stand-in for the Umeng share SDK: a share thumbnail (from a URL or a drawable), not loaded here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
