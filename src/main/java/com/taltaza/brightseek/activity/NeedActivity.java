/*
 * Specialises RecommendActivity by renaming its title bar after the parent's onCreate and
 * returning its own article type through getArticleType.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.view.TitleBarView;

/**
 * description  发需求界面,与发帖子相同,帖子类型为"1"
 */
public class NeedActivity extends RecommendActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TitleBarView) findViewById(R.id.tb_activity_need)).setText("发需求");
    }

    @Override
    protected String getArticleType() {
        return "1";
    }
}
