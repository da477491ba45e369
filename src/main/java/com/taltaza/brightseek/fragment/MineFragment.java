/*
 * Shows the signed-in user's profile page: a header with avatar, name, intro and four counters, a
 * three-entry menu list, and a left drawer of circle shortcuts. onCreateView finds the views,
 * wires the click handlers, then fills the drawer list from group counts stored through SPUtil.
 * getData fetches the profile from the network on every onResume and each time onHiddenChanged
 * reports the fragment shown again. The parsed reply is kept in the data field, which both the
 * header refresh and the personLL click read. onPause closes the drawer and ends the analytics
 * page.
 */
package com.taltaza.brightseek.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.CreatCircleActivity;
import com.taltaza.brightseek.activity.DrawerPersonActivity;
import com.taltaza.brightseek.activity.JoinCircleActivity;
import com.taltaza.brightseek.activity.ManageCircleActivity;
import com.taltaza.brightseek.activity.MineAttentionActivity;
import com.taltaza.brightseek.activity.MineFansActivity;
import com.taltaza.brightseek.activity.MyAuditActivity;
import com.taltaza.brightseek.activity.MyCollectActivity;
import com.taltaza.brightseek.activity.MyWalletActivity;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.activity.SetCircleActivity;
import com.taltaza.brightseek.activity.SettingActivity;
import com.taltaza.brightseek.adapter.CircleDrawerAdapter;
import com.taltaza.brightseek.adapter.MineFragmentLVAdapter;
import com.taltaza.brightseek.bean.CircleFragmentBean;
import com.taltaza.brightseek.bean.MineFragmentBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
* 我的碎片
* */
public class MineFragment extends Fragment implements View.OnClickListener {

    private TextView fansTv;
    private TextView collectionTv;
    private TextView likeTv;
    private TextView attentionTv;
    private TitleBarView tb;
    private LinearLayout personInforLL;
    private DrawerLayout drawerLayout;
    private LinearLayout leftLL;
    private ListView menuListView;
    /**
     * Menu labels for listView; their order must match the positions 0, 1 and 2 handled in the
     * item click listener.
     */
    private List<String> title = new ArrayList<>();
    private ListView listView;
    private LinearLayout concernLL;
    private LinearLayout fensiLL;
    private RoundImageView userPic;
    private TextView userNameTv;
    private TextView introTv;
    private RoundImageView drawerUserPicIv;
    private TextView drawerUserNameTv;
    private TextView drawerUserIntroTv;
    private LinearLayout personLL;
    /**
     * Login id read from SPUtil under "userId"; it is appended to the profile request, and an
     * empty string is sent if none was saved.
     */
    private String userToken;
    /**
     * Last parsed profile reply; it stays null until getData's first onResponse, and the personLL
     * click checks for that.
     */
    private MineFragmentBean data;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the root element of fragment_mine are not
        // applied as layout params.
        View view = inflater.inflate(R.layout.fragment_mine, null, false);
        // initView must run first, because setListener and setDrawerData both use the views it
        // finds.
        initView(view);
        setListener();
        setDrawerData();
        return view;
    }

    private void initView(View view) {
        // Each call adds three entries to the field list, which the adapter in initView then
        // displays.
        title.add("我的收藏");
        title.add("我的钱包");
        title.add("我的审核");
        userToken = SPUtil.getString(getContext(), "userId", "");
        concernLL = (LinearLayout) view.findViewById(R.id.ll_fragment_mine_notice);
        drawerUserPicIv = (RoundImageView) view.findViewById(R.id.riv_fragment_circle_Drawer);
        drawerUserNameTv = (TextView) view.findViewById(R.id.tv_fragment_circle_Drawer_user_name);
        drawerUserIntroTv = (TextView) view.findViewById(R.id.tv_fragment_circle_Drawer_user_intro);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.dl_fragment_circle);
        fensiLL = (LinearLayout) view.findViewById(R.id.ll_fragment_mine_fensi);
        listView = (ListView) view.findViewById(R.id.lv_fragment_mine);
        fansTv = (TextView) view.findViewById(R.id.tv_fragment_mine_fans);
        collectionTv = (TextView) view.findViewById(R.id.tv_fragment_mine_collection);
        likeTv = (TextView) view.findViewById(R.id.tv_fragment_mine_like);
        attentionTv = (TextView) view.findViewById(R.id.tv_fragment_mine_attention);
        tb = (TitleBarView) view.findViewById(R.id.tb_fragment_mine);
        userPic = (RoundImageView) view.findViewById(R.id.riv_fragment_mine_userpic);
        userNameTv = (TextView) view.findViewById(R.id.tv_fragment_mine_uesername);
        introTv = (TextView) view.findViewById(R.id.tv_fragment_mine_intro);
        leftLL = (LinearLayout) view.findViewById(R.id.ll_fragment_circle_drawer_left);
        menuListView = (ListView) view.findViewById(R.id.lv_fragment_circle_drawer);
        personInforLL = (LinearLayout) view.findViewById(R.id.ll_fragment_circle_drawer_information);
        personLL = (LinearLayout) view.findViewById(R.id.ll_fragment_mine_to_person);
        MineFragmentLVAdapter mineFragmentLVAdapter = new MineFragmentLVAdapter(getContext(), R.layout.item_fragment_mine, title);
        listView.setAdapter(mineFragmentLVAdapter);

    }

    /**
     * The local data here shadows the field and only carries three group counts from
     * SharedPreferences into CircleDrawerAdapter. A count that was never stored comes through as
     * an empty string.
     */
    public void setDrawerData() {
        CircleFragmentBean.UserinfoBean data = new CircleFragmentBean.UserinfoBean();
        data.setCreateGroupNum(SPUtil.getString(getContext(), "CreateGroupNum", ""));
        data.setJoinGroupNum(SPUtil.getString(getContext(), "JoinGroupNum", ""));
        data.setManageGroupNum(SPUtil.getString(getContext(), "ManageGroupNum", ""));

        // Label order fixes the drawer positions 0 to 3 that the menuListView click switch maps to
        // activities.
        List<String> titleName = new ArrayList<>();
        titleName.add("创建新圈子");
        titleName.add("建立的圈子");
        titleName.add("加入的圈子");
        titleName.add("管理的圈子");
        CircleDrawerAdapter circleDrawerAdapter = new CircleDrawerAdapter(getContext(), R.layout
                .item_fragment_circle_drawer, titleName);
        circleDrawerAdapter.setUserinfoBean(data);

        menuListView.setAdapter(circleDrawerAdapter);
    }

    /*
    * 相应事件
    * */
    private void setListener() {
        /* 侧拉菜单 */
        personInforLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the drawer's profile block opens DrawerPersonActivity.
                Intent intent = new Intent(getContext(), DrawerPersonActivity.class);
                getActivity().startActivity(intent);
            }
        });
        /* 右边按键 */
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        /* 左边按键 */
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer whose panel is leftLL; onPause closes it again.
                drawerLayout.openDrawer(leftLL);
            }
        });
        /* 点击事件 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions follow the order of title, so position 0 opens collections, 1 the
                // wallet and 2 audits.
                if (position == 0) {
                    intent.setClass(getActivity(), MyCollectActivity.class);
                } else if (position == 1) {
                    intent.setClass(getActivity(), MyWalletActivity.class);
                } else if (position == 2) {
                    intent.setClass(getActivity(), MyAuditActivity.class);
                }
                startActivity(intent);
            }
        });
        // Both blocks share the fragment's own onClick, which picks the target activity by view
        // id.
        concernLL.setOnClickListener(this);
        fensiLL.setOnClickListener(this);
        /* 侧拉菜单 */
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Cases follow titleName in setDrawerData: 0 creates a circle, 1 is created
                // circles, 2 joined, 3 managed.
                switch (position) {
                    case 0:
                        intent.setClass(getContext(), CreatCircleActivity.class);
                        break;
                    case 1:
                        intent.setClass(getContext(), SetCircleActivity.class);
                        break;
                    case 2:
                        intent.setClass(getContext(), JoinCircleActivity.class);
                        break;
                    case 3:
                        intent.setClass(getContext(), ManageCircleActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
        personLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is set only in getData's onResponse, so a tap before the first reply, or
                // with an empty sendUid, does nothing.
                if (data != null && !TextUtils.isEmpty(data.getUserinfo().getSendUid())) {
                    Intent intent = new Intent(getActivity(), PersonCircleActivity.class);
                    // The profile's sendUid is passed on so PersonCircleActivity knows whose
                    // circle page to show.
                    intent.putExtra("sendUid", data.getUserinfo().getSendUid());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the notice and fans blocks register this handler, so v's id is one of the two
        // cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_fragment_mine_notice:
                intent.setClass(getActivity(), MineAttentionActivity.class);
                break;
            case R.id.ll_fragment_mine_fensi:
                intent.setClass(getActivity(), MineFansActivity.class);
                break;
        }
        startActivity(intent);
    }

    /*
* 获取网络数据
* */
    public void getData() {
        // Sends a GET with userToken and parses the reply into the data field. Only code "200"
        // refreshes the header and drawer views, and an error leaves them unchanged.
        OkHttpUtils
                .get()
                .url("https://www.app-api.example/php/qy/?m=Home&c=user&a=getmy&userToken=" + userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply can arrive after the fragment is detached; a null
                        // getActivity() means its views must not be touched.
                        if (getActivity() == null) return;
                        // data is stored before the code check, so the personLL click sees this
                        // reply even when the code is not "200".
                        data = JsonUtil.parseJsonToBean(response, MineFragmentBean.class);
                        if ("200".equals(data.getCode())) {

                            // The avatar is loaded only when a URL is present; otherwise both
                            // image views keep what they already show.
                            if (!TextUtils.isEmpty(data.getUserinfo().getHeadimg())) {
                                Picasso.with(getContext()).load(data.getUserinfo().getHeadimg()).into(userPic);
                                Picasso.with(getContext()).load(data.getUserinfo().getHeadimg()).into(drawerUserPicIv);
                            }

                            userNameTv.setText(data.getUserinfo().getNickname());
                            // The header and the drawer show the same nickname and intro, so each
                            // value is set on both views.
                            drawerUserNameTv.setText(data.getUserinfo().getNickname());

                            introTv.setText(data.getUserinfo().getIntro());
                            drawerUserIntroTv.setText(data.getUserinfo().getIntro());
                            fansTv.setText(data.getUserinfo().getFansNum());
                            attentionTv.setText(data.getUserinfo().getFollowNum());
                            collectionTv.setText(data.getUserinfo().getCollectNum());
                            likeTv.setText(data.getUserinfo().getLikeNum());
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume so the counters and profile reflect changes made in other
        // screens.
        getData();
        MobclickAgent.onPageStart("我的"); //统计页面
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A show or hide done through a fragment transaction does not call onResume, so
        // reappearing also triggers a refetch here.
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the drawer so it is not still open when the user comes back.
        drawerLayout.closeDrawers();  //关闭开启的侧滑窗
        MobclickAgent.onPageEnd("我的");
    }


}
