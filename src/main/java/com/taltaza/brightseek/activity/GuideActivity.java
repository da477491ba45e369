/*
 * Shows the first-launch guide as a swipeable pager of three text pages, and only the last page
 * shows a start button. Opening the screen clears the stored first-run flag right away. The start
 * button goes to the main screen or the login screen depending on a stored login flag, then closes
 * the guide. Page start and end, and resume and pause, are reported to the analytics agent.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

//首次启动的引导页
public class GuideActivity extends AppCompatActivity {
    /**
     * The pager makes one page for each entry, and both getCount and the last-page test use this
     * array's length.
     */
    private String[] guideText = {"找到和你一样的人\n加入感兴趣的圈子", "提问、同问、推荐\n大家帮你出主意", "发帖子、发需求\n和圈友一起聊"};
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        //引导页只显示一次
        SPUtil.putBoolean(this, "isFirst", false);
        viewPager = (ViewPager) findViewById(R.id.vp_activity_guide);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideText.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the inflated view that instantiateItem returned for
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_item, container, false);
                ((TextView) view.findViewById(R.id.tv_activity_guide_item)).setText(guideText[position]);
                TextView startTv = (TextView) view.findViewById(R.id.tv_activity_guide_item_start);
                //最后一页显示立即体验
                startTv.setVisibility(position == guideText.length - 1 ? View.VISIBLE : View.GONE);
                startTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        // This defaults to false, so if no login flag is stored the user is sent
                        // to LoginActivity.
                        if (SPUtil.getBoolean(GuideActivity.this, "isLogin", false)) {
                            intent = new Intent(GuideActivity.this, MainActivity.class);
                        } else {
                            intent = new Intent(GuideActivity.this, LoginActivity.class);
                        }
                        startActivity(intent);
                        // Finishing takes the guide off the back stack, so Back from the next
                        // screen does not return to it.
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("引导页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页");
        MobclickAgent.onPause(this);
    }
}
