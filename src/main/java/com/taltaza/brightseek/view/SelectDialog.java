/*
 * Bottom-anchored dialog built entirely in code: a white list of the given names above a separate
 * cancel row, each row at least 48dp tall. Choosing a row forwards the click to the listener and
 * then dismisses, while tapping cancel or outside only dismisses. The list adapter is backed by
 * the names passed to the constructor, so a click position is the index into names.
 */
package com.taltaza.brightseek.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaza.brightseek.R;

import java.util.List;

/*
 * 底部选择框：列出names和一行"取消"，点击某项回调listener后关闭
 * */
public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private SelectDialogListener listener;
    private List<String> names;

    /**
     * Receives the raw AdapterView click. position indexes names because the list has no header
     * rows.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        this.listener = listener;
        this.names = names;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts dp to pixels. On a density-2 screen rowHeight is 96 px and the cancel row's top
        // margin is 16 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        final int rowHeight = (int) (48 * density);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        // The adapter is built from names when onCreate runs on first show, so the list must be
        // ready by then.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The root of simple_list_item_1 is a TextView, so the cast holds. The styling is
                // reapplied on every call because convertView may be a recycled row.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(rowHeight);
                tv.setTextColor(Color.parseColor("#333333"));
                return tv;
            }
        });
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelTv = new TextView(getContext());
        cancelTv.setText("取消");
        cancelTv.setGravity(Gravity.CENTER);
        cancelTv.setTextSize(16);
        cancelTv.setTextColor(Color.parseColor("#333333"));
        cancelTv.setBackgroundColor(Color.WHITE);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        lp.topMargin = (int) (8 * density);
        root.addView(cancelTv, lp);

        // Window settings follow setContentView. MATCH_PARENT width overrides the theme's dialog
        // width so the sheet spans the screen.
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss and must be non-null, or the click throws before the
        // dialog closes.
        listener.onItemClick(parent, view, position, id);
        dismiss();
    }
}
