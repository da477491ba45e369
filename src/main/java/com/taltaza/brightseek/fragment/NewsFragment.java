/*
 * Lists one person's news posts inside PersonCircleActivity, starting with the list passed in the
 * arguments and appending more on request. initView reads newsBean, order and sendUid from the
 * arguments, builds the adapter, and registers the fragment with the activity through setListener.
 * When onLoad is called with the title "爆料", getLoadData requests the next batch. A successful
 * batch is appended to the adapter, and the order value it returns replaces the stored one, so the
 * next request continues from there. Tapping an item opens ECDetailActivity with that post's
 * content id.
 */
package com.taltaza.brightseek.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltaza.brightseek.MyOnLoadListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.adapter.FindFragmentLVAdapter;
import com.taltaza.brightseek.bean.NewsBean;
import com.taltaza.brightseek.bean.NewsLoadBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.CustomListView;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/*
* 个人圈子Item里的爆料碎片
* */
public class NewsFragment extends Fragment implements MyOnLoadListener {

    private List<NewsBean> bean;
    /**
     * Paging cursor sent as the order query parameter; it is replaced only by a reply with code
     * "200".
     */
    private String order;
    private CustomListView listView;
    private String sendUid;
    private FindFragmentLVAdapter findFragmentLVAdapter;

    private TitleBarView titleBar;
    private String userToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ECDetailActivity.class);
                // Reads from the adapter's list rather than bean, so items appended by later loads
                // resolve by position as well.
                intent.putExtra("contentId", findFragmentLVAdapter.getNewsBean().get(position).getContentid());
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        // getArguments() must be non-null: the fragment has to be created with newsBean, order and
        // sendUid set.
        bean = getArguments().getParcelableArrayList("newsBean");
        order = getArguments().getString("order");
        sendUid = getArguments().getString("sendUid");
        userToken = SPUtil.getString(getActivity(), "userId", "");

        listView = (CustomListView) view.findViewById(R.id.can_content_view);
        titleBar = (TitleBarView) view.findViewById(R.id.tb_fragment_news);
        titleBar.setVisibility(View.GONE);

        /* Adapter */
        findFragmentLVAdapter = new FindFragmentLVAdapter(getContext(), R.layout.item_fragment_find, bean);
        findFragmentLVAdapter.setActivityType("person_type");
        listView.setAdapter(findFragmentLVAdapter);

        ((PersonCircleActivity) getActivity()).setListener(this);
    }


    /**
     * 加载数据
     */
    public void getLoadData() {
        OkHttpUtils
                .get()
                .url("https://www.app-api.example/php/qy/?m=Home&c=user&a=newsload&userToken=" + userToken + "&uid=" + sendUid + "&order=" + order)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        NewsLoadBean loadData = JsonUtil.parseJsonToBean(response, NewsLoadBean.class);
                        // "200" appends and advances order, "40172" shows a no-more-data toast,
                        // and any other code shows a generic failure toast. The last two keep
                        // order, so a later load sends the same cursor again.
                        if ("200".equals(loadData.getCode())) {
                            findFragmentLVAdapter.addNewsBean(loadData.getNews());
                            order = loadData.getOrder();
                        } else if ("40172".equals(loadData.getCode()))
                            Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onLoad(String title) {
        // Only the news tab's title triggers a request; other titles are ignored.
        if ("爆料".equals(title))
            getLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人爆料"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人爆料");
    }
}
