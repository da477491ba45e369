/*
 * Shows the likes on one content item and pages through more of them. It fetches nothing at first:
 * it registers with the default EventBus when its view is created and fills the list when an
 * ECDetailBean is posted, which also records the content id. Pulling up calls getLoadData after 1
 * s; it requests the current page and appends that page's likes, advancing the page counter only
 * on success. Load-more stays disabled until a posted bean carries more than nine likes.
 */
package com.taltaza.brightseek.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.ECLikeAdapter;
import com.taltaza.brightseek.bean.ECDetailBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;

public class ECDZFragment extends Fragment implements CanRefreshLayout.OnLoadMoreListener {


    ECLikeAdapter adapter;
    private String userToken;
    private RecyclerView recyclerView;
    private String nid;
    private CanRefreshLayout refresh;
    /**
     * page is the numeric counter and pager is its string form used in the URL; both start at 2
     * because the posted bean holds the first page.
     */
    private int page = 2;
    private String pager="2";
    private String sendUid;
    /**
     * The last posted bean, compared by reference, so a repost of the same object keeps the
     * current paging position.
     */
    private ECDetailBean shownBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transmit, container, false);




        // Registering here lets ecDetailBean receive posts; onStop unregisters, so events posted
        // after the fragment stops are not delivered.
        EventBus.getDefault().register(this);
        initView(view);

        setListener();

        return view;
    }

    private void setListener() {

    }

    private void initView(View view) {
        userToken = SPUtil.getString(getActivity(), "userId", "");
        recyclerView = (RecyclerView) view.findViewById(R.id.can_content_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnLoadMoreListener(this);
        refresh.setLoadMoreEnabled(false);


    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void ecDetailBean(ECDetailBean ecDetailBean) {
        if (ecDetailBean != shownBean) {//新的数据:加载更多从第2页起
            shownBean = ecDetailBean;
            page = 2;
            pager = "2";
        }
        // Each post rebuilds the adapter from the bean's likes.
        adapter = new ECLikeAdapter(getContext(), R.layout.item_fragment_ec_dz, ecDetailBean.getLikeinfo());
        recyclerView.setAdapter(adapter);
        nid = ecDetailBean.getNews().getContentid();
        sendUid = ecDetailBean.getNews().getSendUid();

        // Load-more is enabled only when the posted likes exceed nine; nothing here turns it off
        // again.
        if (ecDetailBean.getLikeinfo() != null && ecDetailBean.getLikeinfo().size() > 9) {
            refresh.setLoadMoreEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //上拉加载更多数据
    public void getLoadData() {

        OkHttpUtils
                .get()
                .url("https://www.app-backend.example/php/qy/?m=Home&c=news&a=likeload&userToken=" + userToken + "&nid=" + nid + "&page=" + pager)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;

                        ECDetailBean bean = JsonUtil.parseJsonToBean(response, ECDetailBean.class);

                        if ("200".equals(bean.getCode())) {
                            // The page advances only after a success, so a failed request asks for
                            // the same page next time; after the first success pager goes from "2"
                            // to "3".
                            page++;
                            pager = String.valueOf(page);
                            adapter.addBean(bean.getLikeinfo());
                        } else if ("40168".equals(bean.getCode())) {
                            Toast.makeText(getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for analytics timing of this like page.
        MobclickAgent.onPageStart("内容页点赞");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("内容页点赞");

    }

    @Override
    public void onLoadMore() {

        // Starts the request after 1 s and ends the load-more spinner right after sending it,
        // before the response arrives.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadData();
                refresh.loadMoreComplete();
            }
        }, 1000);

    }
}
