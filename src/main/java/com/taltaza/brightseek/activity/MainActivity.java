package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.InformationTitleAdapter;
import com.taltaza.brightseek.fragment.CircleFragment;
import com.taltaza.brightseek.fragment.FindFragment;
import com.taltaza.brightseek.fragment.MineFragment;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//主界面,底部四个标签:首页、发现、消息、我的
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabRg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabRg = (RadioGroup) findViewById(R.id.rg_activity_main);
        tabRg.setOnCheckedChangeListener(this);
        //默认首页
        tabRg.check(R.id.rb_activity_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment;
        switch (checkedId) {
            case R.id.rb_activity_main_find:
                fragment = new FindFragment();
                break;
            case R.id.rb_activity_main_information:
                fragment = new InformationFragment();
                break;
            case R.id.rb_activity_main_mine:
                fragment = new MineFragment();
                break;
            default:
                fragment = new CircleFragment();
                break;
        }
        //每次切换都用新的fragment替换
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_activity_main, fragment).commit();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            button.setTextColor(ContextCompat.getColor(this, button.isChecked() ? R.color.colorPrimary : R.color.color_text));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //消息标签:评论、点赞、同问三个入口
    public static class InformationFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_main_information, container, false);
            ((TitleBarView) view.findViewById(R.id.tb_activity_main_information)).setText("消息");
            ListView listView = (ListView) view.findViewById(R.id.lv_activity_main_information);
            List<String> titles = new ArrayList<>();
            titles.add("评论");
            titles.add("赞");
            titles.add("同问");
            listView.setAdapter(new InformationTitleAdapter(getActivity(), R.layout.item_fragment_mine, titles));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent();
                    if (i == 0) {
                        intent.setClass(getActivity(), InforRecomActivity.class);
                    } else if (i == 1) {
                        intent.setClass(getActivity(), InforLikeActivity.class);
                    } else {
                        intent.setClass(getActivity(), InforSameQActivity.class);
                    }
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("消息");
        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd("消息");
        }
    }
}
