// Replacement for the CanRefreshLayout library's StoreHouse header: shows its string while refreshing.
package com.canyinghao.canrefresh.storehouse;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class StoreHouseRefreshView extends TextView {

    public StoreHouseRefreshView(Context context) {
        this(context, null);
    }

    public StoreHouseRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextSize(20);
        setTextColor(Color.GRAY);
        setText("加载中...");
    }

    public void initWithString(String str) {
        // Shown as plain text; the library draws the string as animated line segments.
        setText(str);
    }
}
