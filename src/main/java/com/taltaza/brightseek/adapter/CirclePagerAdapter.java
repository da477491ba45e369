/*
 * Pages banner images for a ViewPager, using one prebuilt ImageView per page. Tapping a page opens
 * WebViewActivity titled "广告详情" with the link at the same position. The link comes from bannerBeen
 * when that list is non-empty, otherwise from advBean. When flag is 1, taps do nothing. Whichever
 * link list is set must line up with imageViews by index.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltaza.brightseek.activity.WebViewActivity;
import com.taltaza.brightseek.bean.CircleDetailBean;
import com.taltaza.brightseek.bean.CircleFragmentBean;

import java.util.List;

/**
 * 广告轮播的viewpager适配器
 */

public class CirclePagerAdapter extends PagerAdapter {


    private Context context;
    private List<ImageView> imageViews;

    private List<CircleFragmentBean.BannerBean> bannerBeen;
    /**
     * Defaults to 0, so pages open the web view on tap until setFlag(1) is called.
     */
    private int flag;

    public void setAdvBean(List<CircleDetailBean.AdvBean> advBean) {
        this.advBean = advBean;
    }

    private List<CircleDetailBean.AdvBean> advBean;

    public void setBannerBeen(List<CircleFragmentBean.BannerBean> bannerBeen) {
        this.bannerBeen = bannerBeen;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public CirclePagerAdapter(Context context, List<ImageView> imageViews) {
        this.context = context;
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        // A null image list gives zero pages.
        return (imageViews == null) ? 0 : imageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(imageViews.get(position));
        // FIT_XY stretches each banner to fill its page regardless of aspect ratio.
        imageViews.get(position).setScaleType(ImageView.ScaleType.FIT_XY);
        imageViews.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag != 1) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", "广告详情");
                    // bannerBeen wins when both lists are set. When neither is set, the activity
                    // is started without a "url" extra.
                    if (bannerBeen != null && bannerBeen.size() != 0) {
                        intent.putExtra("url", bannerBeen.get(position).getLink());
                    } else if (advBean != null && advBean.size() != 0) {
                        intent.putExtra("url", advBean.get(position).getLink());
                    }
                    context.startActivity(intent);
                }
            }
        });
        return imageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so an identity comparison matches each
        // page to its view.
        return view == (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }
}
