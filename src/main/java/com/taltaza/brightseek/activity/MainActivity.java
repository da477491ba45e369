/*
 * Hosts the four-tab main screen. A RadioGroup decides which fragment fills a single container:
 * each tab's fragment is created the first time it is selected, and after that the fragments are
 * only shown and hidden in one transaction. The checked tab's label gets the primary colour and
 * the others the normal text colour. The nested message fragment lists three entries that open the
 * comment, like and same-question screens.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
    /**
     * The order matters: index i here pairs with fragments[i] and with the case in newFragment, so
     * index 2 is the message tab.
     */
    private int[] tabIds = {R.id.rb_activity_main_home, R.id.rb_activity_main_find,
            R.id.rb_activity_main_information, R.id.rb_activity_main_mine};
    //每个标签的fragment只创建一次,切换时显示/隐藏
    private Fragment[] fragments = new Fragment[4];
    //当前选中的标签,RadioGroup.check会重复回调
    private int currentTab = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabRg = (RadioGroup) findViewById(R.id.rg_activity_main);
        // The listener is set before check, so the default selection goes through onCheckedChanged
        // and builds the home fragment.
        tabRg.setOnCheckedChangeListener(this);
        //默认首页
        tabRg.check(R.id.rb_activity_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // currentTab holds a view id, not an index. It starts at -1, so the first selection always
        // gets past this check.
        if (checkedId == currentTab) {
            return;
        }
        currentTab = checkedId;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                // A fragment is added only once. Later selections just show it, so its views and
                // state survive tab switches.
                if (fragments[i] == null) {
                    fragments[i] = newFragment(i);
                    ft.add(R.id.fl_activity_main, fragments[i]);
                } else {
                    ft.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                ft.hide(fragments[i]);
            }
            // Every tab's text colour is set again on each change, not only the two tabs that
            // switched.
            RadioButton button = (RadioButton) findViewById(tabIds[i]);
            button.setTextColor(ContextCompat.getColor(this, tabIds[i] == checkedId ? R.color.colorPrimary : R.color.color_text));
        }
        // commit schedules the transaction, so the fragment views appear after the main thread
        // runs it.
        ft.commit();
    }

    /**
     * Maps a tab index to its fragment; any index other than 1 to 3, including 0, gets the home
     * CircleFragment.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return new FindFragment();
            case 2:
                return new InformationFragment();
            case 3:
                return new MineFragment();
            default:
                return new CircleFragment();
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
            // The view is inflated without attaching it, because the fragment manager adds the
            // returned view to the container itself.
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
                    // The clicked row index follows the order of titles: 0 opens comments, 1 opens
                    // likes, and any other index opens the same-question screen.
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
            // Only page start and end are reported here, while the host activity reports resume
            // and pause.
            MobclickAgent.onPageStart("消息");
        }

        @Override
        public void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd("消息");
        }
    }
}
