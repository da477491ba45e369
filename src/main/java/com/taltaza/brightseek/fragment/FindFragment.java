/*
 * Shows the discovery feed and lets the user switch between four sources from a popup menu: all,
 * need, intro and attention, held in dataType. The all source loads its first page with getData
 * and continues with getLoadData, paging by an order cursor that the server returns. The other
 * three share getOtherData and page by a page number. Pull-to-refresh and load-more both dispatch
 * on dataType, so the mode picked in the popup decides which endpoint they call. The title bar
 * opens search and the popup, and tapping an item opens its detail screen.
 */
package com.taltaza.brightseek.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.dinus.com.loadingdrawable.LoadingView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.SearchActivity;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.FindFragmentBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FindFragment extends Fragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener, View.OnClickListener {


    private ListView listView;
    private FindFragmentLVAdapter findFragmentLVAdapter;
    private TitleBarView titleBar;
    private CanRefreshLayout refresh;
    private String userToken;
    private LoadingView loadingView;
    private PopupWindow popup;

    //加载更多
    private String pager = "1";
    /**
     * Cursor from the last all-mode response, sent to findload to get the following items; unset
     * until getData succeeds.
     */
    private String order;
    /**
     * Page counter for the need, intro and attention modes, mirrored in pager; 1 means the next
     * response replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Current feed source, one of all, need, intro or attention; only the popup items in onClick
     * change it.
     */
    private String dataType = "all";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        initView(view);
        setListener();
        // The first all-mode page is requested as soon as the view is built; the loading view
        // stays visible until that request succeeds or fails.
        getData();
        return view;
    }

    private void setListener() {
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("SearchType", "Find");
                startActivity(intent);
            }
        });
        titleBar.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ECDetailActivity.class);
                // The click position indexes the adapter's current news list, so it follows
                // whichever mode last replaced or extended that list.
                intent.putExtra("contentId", findFragmentLVAdapter.getNewsBean().get(i).getContentid());
                startActivity(intent);
            }
        });
    }

    private void showPopup() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_find, null);
        // A new popup is built on every tap, 450 px wide and as tall as its content.
        popup = new PopupWindow(view, 450, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView needTv = (TextView) view.findViewById(R.id.tv_dialog_find_need);
        TextView allTv = (TextView) view.findViewById(R.id.tv_dialog_find_all);
        TextView atterntionTv = (TextView) view.findViewById(R.id.tv_dialog_find_attention);
        TextView introTv = (TextView) view.findViewById(R.id.tv_dialog_find_intro);
        // Being focusable and outside-touchable with a background drawable set lets the popup
        // close on a tap outside it or on back; the transparent drawable gives it no visible
        // backdrop.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The x offset is measured from the title bar's left edge: on a 1080 px wide screen with
        // the bar at the left edge it is 1080 - 450 = 630, so the popup ends at the right edge; it
        // sits 10 px below the bar.
        int width = WindowWHUtil.windowWidth(getActivity()) - popup.getWidth();
        popup.showAsDropDown(titleBar, width, 10);
        needTv.setOnClickListener(this);
        allTv.setOnClickListener(this);
        atterntionTv.setOnClickListener(this);
        introTv.setOnClickListener(this);
    }

    private void initView(View view) {
        userToken = SPUtil.getString(getContext(), "userId", "");
        listView = (ListView) view.findViewById(R.id.can_content_view);
        titleBar = (TitleBarView) view.findViewById(R.id.tb_fragment_find);
        titleBar.setText("发现");
        titleBar.setLeftIvResource(R.drawable.sousuo_2x);
        titleBar.setRightIvResource(R.drawable.shaxuan_2x);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        loadingView = (LoadingView) view.findViewById(R.id.balloon_view);
        StoreHouseRefreshView header = (StoreHouseRefreshView) view.findViewById(R.id.can_refresh_header);
        header.initWithString("qu ya");
        refresh.setOnLoadMoreListener(this);
        refresh.setOnRefreshListener(this);
    }


    public void getData() {
        OkHttpUtils.get().url("https://www.app.example/php/qy/?m=Home&c=news&a=findindex&userToken=" + userToken).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The first-page request is the only one that reports errors, hiding the loading
                // view and showing a toast; the paging requests ignore failures.
                if (getActivity() == null) return;
                loadingView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // getData also serves the all item in the popup, so any response closes the popup
                // if it is still open.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                FindFragmentBean findFragmentBean = JsonUtil.parseJsonToBean(response, FindFragmentBean.class);
                // On success the list is replaced and order is stored, which restarts all-mode
                // paging from this fresh first page.
                if ("200".equals(findFragmentBean.getCode())) {
                    loadingView.setVisibility(View.GONE);
                    setData(findFragmentBean);
                    order = findFragmentBean.getOrder();
                }
            }
        });
    }

    private void setData(FindFragmentBean findFragmentBean) {
        // Builds a new adapter over the bean's news list and drops whatever was shown; every first
        // page goes through here, while later pages go through addNewsBean.
        findFragmentLVAdapter = new FindFragmentLVAdapter(getContext(), R.layout.item_fragment_find, findFragmentBean.getNews());
        findFragmentLVAdapter.setActivityType("main_find_type");
        listView.setAdapter(findFragmentLVAdapter);
    }

    @Override
    public void onLoadMore() {
        // After a 1000 ms delay the request for the current mode is sent and the footer closed at
        // once; items are appended later by the callback.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("all".equals(dataType)) {
                    getLoadData();
                } else if ("attention".equals(dataType)) {
                    getOtherData("php/qy/?m=Home&c=news&a=getfollownews");
                } else if ("intro".equals(dataType)) {
                    getOtherData("php/qy/?m=Home&c=news&a=getcard");
                } else if ("need".equals(dataType)) {
                    getOtherData("php/qy/?m=Home&c=news&a=getneed");
                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }


    @Override
    public void onRefresh() {
        // Refresh waits 1500 ms; the paged modes reset page to 1 so getOtherData replaces the
        // list, while all mode reloads its first page and gets a new order cursor from getData.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("all".equals(dataType)) {
                    getData();
                } else if ("attention".equals(dataType)) {
                    page = 1;
                    pager = "1";
                    getOtherData("php/qy/?m=Home&c=news&a=getfollownews");
                } else if ("intro".equals(dataType)) {
                    page = 1;
                    pager = "1";
                    getOtherData("php/qy/?m=Home&c=news&a=getcard");
                } else if ("need".equals(dataType)) {
                    page = 1;
                    pager = "1";
                    getOtherData("php/qy/?m=Home&c=news&a=getneed");
                }
                refresh.refreshComplete();
            }
        }, 1500);
    }


    public void getLoadData() {
        // Pages by the order cursor instead of a page number; on a 200 response the items are
        // appended and order moves to the next cursor, otherwise order stays and the same request
        // repeats next time.
        OkHttpUtils.get().url("https://www.app.example/php/qy/?m=Home&c=news&a=findload&userToken=" + userToken + "&order=" + order).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                FindFragmentBean findFragmentBean = JsonUtil.parseJsonToBean(response, FindFragmentBean.class);
                if ("200".equals(findFragmentBean.getCode())) {
                    findFragmentLVAdapter.addNewsBean(findFragmentBean.getNews());
                    order = findFragmentBean.getOrder();
                } else if ("40401".equals(findFragmentBean.getCode())) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each paged mode resets page to 1 before fetching, so the new mode's first page replaces
        // the list; the all item reuses getData, which replaces its own cursor.
        switch (view.getId()) {
            case R.id.tv_dialog_find_need:
                dataType = "need";
                page = 1;
                pager = "1";
                getOtherData("php/qy/?m=Home&c=news&a=getneed");
                break;
            case R.id.tv_dialog_find_intro:
                dataType = "intro";
                page = 1;
                pager = "1";
                getOtherData("php/qy/?m=Home&c=news&a=getcard");
                break;
            case R.id.tv_dialog_find_attention:
                dataType = "attention";
                page = 1;
                pager = "1";
                getOtherData("php/qy/?m=Home&c=news&a=getfollownews");
                break;
            case R.id.tv_dialog_find_all:
                dataType = "all";
                getData();
                break;
        }
    }

    private void getOtherData(String url) {
        // The url argument is a path with its query already started, to which the user token and
        // page are appended.
        OkHttpUtils.get().url("https://www.app.example/" + url + "&userToken=" + userToken + "&page=" + pager).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                FindFragmentBean fragmentBean = JsonUtil.parseJsonToBean(response, FindFragmentBean.class);
                if (popup.isShowing()) {
                    popup.dismiss();
                }
                if ("200".equals(fragmentBean.getCode())) {
                    // pager "1" marks a first page, which replaces the list; later pages are
                    // appended. page advances only on 200: a page 1 success replaces the list and
                    // sets pager to "2", and the next success appends and sets "3".
                    if ("1".equals(pager)) {
                        setData(fragmentBean);
                    } else {
                        findFragmentLVAdapter.addNewsBean(fragmentBean.getNews());
                    }
                    page++;
                    pager = String.valueOf(page);
                } else if ("attention".equals(dataType) && "41002".equals(fragmentBean.getCode())) {
                    if ("1".equals(pager)) {
                        setData(fragmentBean);
                        Toast.makeText(getContext(), "暂无关注信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }
                } else if ("need".equals(dataType) && "41000".equals(fragmentBean.getCode())) {
                    if ("1".equals(pager)) {
                        setData(fragmentBean);
                        Toast.makeText(getContext(), "暂无需求信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }
                } else if ("intro".equals(dataType) && "41001".equals(fragmentBean.getCode())) {
                    if ("1".equals(pager)) {
                        setData(fragmentBean);
                        Toast.makeText(getContext(), "暂无帖子信息", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so analytics records the time spent on this page under its page
        // name.
        MobclickAgent.onPageStart("发现");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发现");
    }
}
