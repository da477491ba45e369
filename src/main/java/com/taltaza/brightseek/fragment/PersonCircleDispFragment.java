/*
 * Lists one person's circles inside PersonCircleActivity, starting with grpinfoBean from the
 * arguments and appending further pages on request. initView builds the adapter, opens
 * CircleDetailActivity with a circle's gid on tap, and registers the fragment with the activity
 * through setListener. When onLoad is called with the title "圈子", getLoadData requests the page in
 * pager. Requests start at page 2, and each successful page moves the counter on by one.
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
import com.taltaza.brightseek.activity.CircleDetailActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.adapter.CircleLvAdapter;
import com.taltaza.brightseek.bean.GrpinfoBean;
import com.taltaza.brightseek.bean.GrpinfoLoadBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.CustomListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/*
* 个人圈子Item里的圈子碎片
* */
public class PersonCircleDispFragment extends Fragment implements MyOnLoadListener {

    private CustomListView listView;
    private List<GrpinfoBean> bean;
    private String userToken;
    /**
     * page is the counter and pager the same number as the string sent in the request; the two are
     * updated together.
     */
    private int page = 2;
    private CircleLvAdapter circleLvAdapter;
    private String sendUid;
    private String pager="2";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disp_circle_person, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        userToken = SPUtil.getString(getActivity(), "userId", "");
        listView = (CustomListView) view.findViewById(R.id.lv_fragment_disp_circle_person);


        bean = getArguments().getParcelableArrayList("grpinfoBean");
        sendUid = getArguments().getString("sendUid");
        circleLvAdapter = new CircleLvAdapter(getContext(), R.layout.item_circle_rv, bean);
        listView.setAdapter(circleLvAdapter);
        circleLvAdapter.setType("Person");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                // The tapped row's gid tells CircleDetailActivity which circle to open.
                intent.putExtra("gid", bean.get(position).getGid());
                startActivity(intent);
            }
        });

        ((PersonCircleActivity) getActivity()).setListener(this);
    }


    /*
    * 加载下一页数据
    * */
    public void getLoadData() {
        OkHttpUtils
                .get()
                .url("https://www.app-api.example/php/qy/?m=Home&c=user&a=groupload&userToken=" + userToken + "&uid=" + sendUid + "&page=" + pager)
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
                        GrpinfoLoadBean loadData = JsonUtil.parseJsonToBean(response, GrpinfoLoadBean.class);
                        // On "200" the rows are appended and the page moves on, so page 2 becomes
                        // 3 and pager becomes "3". "40141" shows a no-more-data toast, and other
                        // codes show a failure toast. Neither of those advances the page, so the
                        // next load asks for the same page.
                        if ("200".equals(loadData.getCode())) {
                            circleLvAdapter.addGrpinfoBean(loadData.getGrpinfo());
                            page++;
                            pager=String.valueOf(page);
                        }
                        else if ("40141".equals(loadData.getCode()))
                            Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onLoad(String title) {
        // Only the circle tab's title triggers a page request; other titles are ignored.
        if ("圈子".equals(title))
            getLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人圈子"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人圈子");
    }
}
