/*
 * Shows an ad review screen: a title bar whose left image closes the page, and a list whose rows
 * are swipe-menu layouts set to iOS style with left swipe. onCreate fills the data list before
 * init runs, and init then binds it to the list and sets the listener.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CommonAdapter;
import com.taltaza.brightseek.adapter.ViewHolder;
import com.taltaza.brightseek.view.SwipeMenuLayout;
import com.taltaza.brightseek.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告审核页面
 */

public class ADCheckActivity extends AppCompatActivity {

    private ListView listView;
    private TitleBarView tb;

    private List<String> data=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_check);
        // convert never reads the string, so only the number of entries matters: eight adds give
        // eight rows.
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        data.add("");
        // Must come after setContentView, since init looks up its views in the inflated layout.
        init();

    }

    private void init() {
        listView = (ListView) findViewById(R.id.lv_activity_ad_check);
        tb = (TitleBarView) findViewById(R.id.tb_activity_ad_check);
        tb.setText("广告审核");

        setLvAdapter(data);
        setListener();
    }

    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setLvAdapter(List<String> data) {
        listView.setAdapter(new CommonAdapter<String>(ADCheckActivity.this, data, R.layout.item_activity_ad_check) {
            @Override
            public void convert(ViewHolder holder, String testBean, int position, View convertView) {
                // The cast requires the row layout's root view to be a SwipeMenuLayout; any other
                // root fails here at runtime.
                SwipeMenuLayout view = (SwipeMenuLayout) holder.getConvertView();
                view.setIos(true)
                        .setLeftSwipe(true);

            }
        });
    }
}
