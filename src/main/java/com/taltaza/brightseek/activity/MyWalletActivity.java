/*
 * Shows the user's wallet: avatar, nickname, intro, balance and two top-related amounts, fetched
 * once when the screen is created. onCreate reads the token from local storage, binds the views,
 * attaches the back and pay listeners, then sends a single request whose reply fills the views.
 * There is no refresh, so the figures stay as loaded until the activity is recreated. The pay
 * button only shows a toast saying the feature is not open yet.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.MyWalletBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.TitleBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyWalletActivity extends AppCompatActivity implements View.OnClickListener {

    private String userToken;
    private TitleBarView tb;
    private TextView payTv;
    private TextView nameTv, introTv;
    private TextView balanceTv, topIncomTv, topExpenditureTv;
    private RoundImageView authorIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        // init must run before setListener and getData, which use tb, payTv and userToken.
        init();
        setListener();
        getData();
    }

    //联网获取数据
    private void getData() {
        OkHttpUtils
                .get()
                .url("https://www.app-server.example/php/qy/?m=Home&c=news&a=newstop&userToken="
                        + userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyWalletBean bean = JsonUtil.parseJsonToBean(
                                response, MyWalletBean.class);
                        // Only code "200" fills the views; any other code leaves the layout's own
                        // contents showing.
                        if ("200".equals(bean.getCode())) {
                            // The avatar is loaded only for a non-empty URL; otherwise the image
                            // view keeps whatever the layout gives it.
                            if (!TextUtils.isEmpty(bean.getNewstop().getHeadimg())) {
                                Picasso.with(MyWalletActivity.this).load(bean.getNewstop()
                                        .getHeadimg()).into(authorIv);
                            }
                            nameTv.setText(bean.getNewstop().getNickname());
                            // TextUtils.isEmpty treats null and "" alike, so either shows the
                            // placeholder text.
                            if (TextUtils.isEmpty(bean.getNewstop().getIntro())) {
                                introTv.setText("暂无简介");
                            } else {
                                introTv.setText(bean.getNewstop().getIntro());
                            }
                            // Values are joined as returned, without formatting, e.g. a money
                            // value of "12.5" shows as "12.5 ¥".
                            balanceTv.setText(bean.getNewstop().getMoney() + " ¥");
                            // The spend amount gets a "-" prefix and the income amount a "+"
                            // prefix, e.g. value 3 shows "-3".
                            topExpenditureTv.setText("-" + bean.getNewstop().getValue());
                            topIncomTv.setText("+" + bean.getNewstop().getTop_revenue());
                        }
                    }
                });
    }

    //初始化
    private void init() {
        userToken = SPUtil.getString(this, "userId", "");
        tb = ((TitleBarView) findViewById(R.id.tb_activity_my_wallet));
        balanceTv = ((TextView) findViewById(R.id.tv_activity_my_wallet_balance));
        topIncomTv = ((TextView) findViewById(R.id.tv_activity_my_wallet_top_income));
        topExpenditureTv = ((TextView) findViewById(R.id.tv_activity_my_wallet_top_expenditure));
        payTv = ((TextView) findViewById(R.id.tv_activity_my_wallet_pay));
        authorIv = ((RoundImageView) findViewById(R.id.riv_activity_my_wallet_pic));
        nameTv = ((TextView) findViewById(R.id.tv_activity_my_wallet_name));
        introTv = ((TextView) findViewById(R.id.tv_activity_my_wallet_intro));
        tb.setText("我的钱包");
    }

    //标题栏点击事件
    private void setListener() {
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity itself handles the pay click through its onClick.
        payTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the pay view is registered here, so other ids fall through without action.
        switch (v.getId()) {
            case R.id.tv_activity_my_wallet_pay:
                Toast.makeText(this, "此功能暂未开放,敬请期待!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("我的钱包");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的钱包");
        MobclickAgent.onPause(this);
    }
}
