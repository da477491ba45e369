/*
 * Shows a short toast centred on screen, using the R.layout.toast layout with the given text
 * written into its tvCheckoutWay TextView.
 */
package com.taltaza.brightseek.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;

public class CustomToast {

    public static void showToast(String title, Context context){
        // The layout is inflated with no parent, and its root must be a LinearLayout or this cast
        // fails.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tvCheckoutWay);
        tv.setText(title);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(inflate);
        toast.show();
    }
}
