/*
 * Full-screen image viewer. It reads a list of image URLs and a start position from the intent
 * extras and shows one URL per pager page through Picasso. Tapping any image closes the screen.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.taltaza.brightseek.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

//查看大图,左右滑动切换,点击关闭
public class ImageActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ArrayList<String> imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        Bundle bundle = getIntent().getExtras();
        // The extras must hold an "imageUrl" string list, because getCount reads its size.
        imageUrl = bundle.getStringArrayList("imageUrl");
        viewPager = (ViewPager) findViewById(R.id.vp_activity_image);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrl.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageActivity.this);
                // FIT_CENTER keeps the whole image visible at its own aspect ratio inside the
                // page.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Pages are created as the pager reaches them, so each URL is loaded only when its
                // page or a neighbouring page is built.
                Picasso.with(ImageActivity.this).load(imageUrl.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The position extra is a string that must be present and numeric, such as "2". The pager
        // clamps values outside 0 to size-1.
        viewPager.setCurrentItem(Integer.parseInt(bundle.getString("position")));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("查看大图页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("查看大图页");
        MobclickAgent.onPause(this);
    }
}
