/*
 * Lets the user pick hours across a week of dates to pin item nid to the top of group gid, then
 * sends the picks as one comma-joined time string. A horizontal RecyclerView lists the dates, and
 * a GridView shows either the eight night hours (01:00–08:00) or the sixteen day hours
 * (09:00–24:00) through a DayDateAdapter that is rebuilt on each switch. Picks are held in three
 * places: the visible adapter's checked beans, selectDayTime and selectNightTime for the tab not
 * on screen, and dateBeanList for dates already left. flag records which tab is visible, and each
 * handler saves the visible adapter's picks before it replaces the adapter. The pay button runs
 * dealTopData, then toStringData, then upLoadTopData.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.DayDateAdapter;
import com.taltaza.brightseek.adapter.StickRvAdapter;
import com.taltaza.brightseek.bean.DateBean;
import com.taltaza.brightseek.bean.HourBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.DateUtil;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.StringUtil;
import com.taltaza.brightseek.util.SystemUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StickActivity extends AppCompatActivity {
    private RecyclerView rv;
    private TitleBarView titleBarView;
    private IWXAPI api;
    private GridView gv;
    private LinearLayout dayLL;
    private LinearLayout nightLL;
    private View dayView;
    private View nightView;
    private TextView payTv;//支付按钮
    private TextView moneyTv;//展示金额

    /**
     * Filled by DateUtil.get7hasYear in init; a position in the date strip indexes straight into
     * this list.
     */
    private List<String> date = new ArrayList<>();//置顶日期
    private List<HourBean> dayTimeList = new ArrayList<>();
    private List<HourBean> nightTimeList = new ArrayList<>();
    private List<DateBean> dateBeanList = new ArrayList<>();
    /**
     * Day-tab hours picked for the current date, saved from the adapter whenever the night tab or
     * another date takes over the grid.
     */
    private List<HourBean> selectDayTime = new ArrayList<>();//白天选中的时间
    private List<HourBean> selectNightTime = new ArrayList<>();//晚上选中的时间
    /**
     * Bean for the date currently picked in the strip; it is replaced on each date click and
     * stored in dateBeanList once it has picks.
     */
    DateBean myDateBean = new DateBean();
    /**
     * Tells each handler which saved list should receive the visible adapter's getSelectBean
     * result.
     */
    private int flag = 0;//0 白天  1 夜间
    /**
     * Built by toStringData; an empty value stops the upload and shows a toast.
     */
    private String uploadTime;//提交的时间
    private StickRvAdapter adapter;
    private DayDateAdapter dateAdapter;
    /**
     * Holds "date-hour" items and is cleared before each rebuild, so pressing pay again does not
     * send the same hour twice.
     */
    private List<String> uploadTimeList = new ArrayList<>();
    private String money;//价格
    private String nid;
    private String gid;
    private String userToken;
    /**
     * Passed to every DayDateAdapter and sent as num; the upload only runs while this equals "0".
     */
    private String payMoney = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stick);
        init();
        getMoney();
        setListener();
    }

    /**
     * Requests the pin price for group gid. On code "200" it sets money to "0" and creates the
     * first adapter over dayTimeList, which the tab, date and pay handlers then read through
     * dateAdapter.
     */
    private void getMoney() {
        OkHttpUtils.get().url("https://api.server.example/php/qy/?m=Home&c=group&a=gettopval&userToken=" + userToken + "&gid=" + gid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("请求置顶金额",response);
                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(responseBean.getCode())) {
                    money = "0";
                    dateAdapter = new DayDateAdapter(StickActivity.this, R.layout.item_fragment_date, dayTimeList, money, payMoney);
                    gv.setAdapter(dateAdapter);
                }
            }
        });
    }

    /**
     * 相关控件的监听事件
     */
    private void setListener() {
        titleBarView.setLeftImageListener(new View.OnClickListener() {//退出
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dayLL.setOnClickListener(new View.OnClickListener() {//白天
            @Override
            public void onClick(View view) {
                // Leaving the night tab copies its checked beans out first, because the new
                // adapter below no longer holds them.
                if (flag == 1) {
                    selectNightTime = dateAdapter.getSelectBean();//保存之前选中的晚上的时间
                }
                flag = 0;
                dayView.setVisibility(View.VISIBLE);
                nightView.setVisibility(View.GONE);
                // Re-checks day beans whose hour text matches a saved pick, comparing strings
                // rather than objects; a saved "10:00" checks the "10:00" bean in dayTimeList.
                if (selectDayTime.size() != 0) {
                    for (HourBean hourBean : dayTimeList) {
                        for (int i = 0; i < selectDayTime.size(); i++) {
                            if (hourBean.getHour().equals(selectDayTime.get(i).getHour())) {
                                hourBean.setCheck(true);
                            }
                        }
                    }
                }
                dateAdapter = new DayDateAdapter(StickActivity.this, R.layout.item_fragment_date, dayTimeList, money, payMoney);
                gv.setAdapter(dateAdapter);
            }
        });
        nightLL.setOnClickListener(new View.OnClickListener() {//夜间
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    selectDayTime = dateAdapter.getSelectBean();//保存之前选中的时间
                }
                flag = 1;
                dayView.setVisibility(View.GONE);
                nightView.setVisibility(View.VISIBLE);
                // Restores night picks saved for the current tab visit, matched by hour text as on
                // the day tab.
                if (selectNightTime.size() != 0) {
                    for (HourBean hourBean : nightTimeList) {
                        for (int i = 0; i < selectNightTime.size(); i++) {
                            if (hourBean.getHour().equals(selectNightTime.get(i).getHour())) {
                                hourBean.setCheck(true);
                            }
                        }
                    }
                }
                // Also re-checks the night hours already stored on myDateBean, so picks kept when
                // this date was last left show again.
                for (HourBean hourBean : nightTimeList) {
                    if (myDateBean.getNightHourBean() != null) {
                        for (HourBean innerHourBean : myDateBean.getNightHourBean()) {
                            if (innerHourBean.getHour().equals(hourBean.getHour())) {
                                hourBean.setCheck(true);
                            }
                        }
                    }
                }
                dateAdapter = new DayDateAdapter(StickActivity.this, R.layout.item_fragment_date, nightTimeList, money, payMoney);
                gv.setAdapter(dateAdapter);
            }
        });
        // A date click rebuilds both hour lists through initHour, saves the picks of the date
        // being left, then loads the new date's saved picks and shows its day tab.
        adapter.setRvClickListener(new OnRVClickListener() {//时间选择
            @Override
            public void onClick(View v, int position) {
                adapter.setSelectPos(position);
                initHour();
                //先保存当前选中的数据
                if (flag == 0) {
                    selectDayTime = dateAdapter.getSelectBean();//保存之前选中的时间
                } else if (flag == 1) {
                    selectNightTime = dateAdapter.getSelectBean();//保存之前选中的晚上的时间
                }
                // A date is stored only if it has at least one day or night pick; when the list
                // already contains this bean it is removed and added again, so it appears once.
                if (selectDayTime.size() != 0 || selectNightTime.size() != 0) {
                    if (dateBeanList.contains(myDateBean)) {
                        dateBeanList.remove(myDateBean);
                        myDateBean.setDayHourBean(selectDayTime);
                        myDateBean.setNightHourBean(selectNightTime);
                        dateBeanList.add(myDateBean);
                    } else {
                        myDateBean.setDayHourBean(selectDayTime);
                        myDateBean.setNightHourBean(selectNightTime);
                        dateBeanList.add(myDateBean);
                    }
                }
                // The new date starts with an empty bean. If dateBeanList holds an entry with the
                // same date string, that entry and its day and night lists take its place, so
                // revisiting a date brings back its picks.
                myDateBean = new DateBean();//重置当前选中的日期对象
                myDateBean.setDate(date.get(position));
                selectDayTime = new ArrayList<>();
                selectNightTime = new ArrayList<>();
                for (DateBean dateBean : dateBeanList) {
                    if (dateBean.getDate().equals(date.get(position))) {
                        myDateBean = dateBean;
                        selectDayTime = dateBean.getDayHourBean();
                        selectNightTime = dateBean.getNightHourBean();
                    }
                }
                // Only day beans are re-checked here because the grid switches to the day tab
                // below; the night picks wait in selectNightTime until the night tab is opened.
                for (HourBean hourBean : dayTimeList) {
                    if (myDateBean.getDayHourBean() != null) {
                        for (HourBean bean : myDateBean.getDayHourBean()) {
                            if (bean.getHour().equals(hourBean.getHour())) {
                                hourBean.setCheck(true);
                            }
                        }
                    }
                }
                dayView.setVisibility(View.VISIBLE);
                nightView.setVisibility(View.GONE);
                flag = 0;
                dateAdapter = new DayDateAdapter(StickActivity.this, R.layout.item_fragment_date, dayTimeList, money, payMoney);
                gv.setAdapter(dateAdapter);
            }
        });
        payTv.setOnClickListener(new View.OnClickListener() {//监听支付按钮
            @Override
            public void onClick(View view) {
                dealTopData();
                uploadTimeList.clear();
                toStringData();
                // Disabling the button stops repeated presses from sending overlapping requests;
                // both upload callbacks turn it back on, and an empty selection turns it back on
                // at once.
                payTv.setEnabled(false);
                if (!TextUtils.isEmpty(uploadTime)) {
                    if ("0".equals(payMoney)) {
                        upLoadTopData();
                    }
                } else {
                    payTv.setEnabled(true);
                    Toast.makeText(StickActivity.this, "置顶时间不能为空哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //置顶数据预处理
    private void dealTopData() {
        // Saves the visible tab's adapter picks and the other tab's saved list into myDateBean,
        // then stores that bean in dateBeanList, removing an equal entry first.
        if (flag == 0) {
            myDateBean.setDayHourBean(dateAdapter.getSelectBean());//将本次选中的白天的数据保存
            myDateBean.setNightHourBean(selectNightTime);//将之前选中的晚上的数据保存
        } else {
            myDateBean.setNightHourBean(dateAdapter.getSelectBean());//将本次选中的夜晚的数据保存
            myDateBean.setDayHourBean(selectDayTime);//将之前选中的白天的数据保存
        }
        if (dateBeanList.size() == 0) {//第一次点击完成
            dateBeanList.add(myDateBean);
        } else {
            if (dateBeanList.contains(myDateBean)) {
                dateBeanList.remove(myDateBean);//移除相同的数据
                dateBeanList.add(myDateBean);
            } else {
                dateBeanList.add(myDateBean);
            }
        }
    }

    //将置顶数据拼装成字符串
    private void toStringData() {
        // Emits one "date-hour" item for each picked hour across all stored dates. Day hours map
        // "24:00" to 0 and "09:00" to 9, and otherwise keep the first two characters, so "15:00"
        // gives 15. Night hours all begin with "0", so substring(1, 2) keeps one digit and "03:00"
        // gives 3. For date D with 15:00 and 03:00 picked, the result is "D-15,D-3".
        for (DateBean dateBean : dateBeanList) {
            for (HourBean hourBean : dateBean.getDayHourBean()) {
                if ("24:00".equals(hourBean.getHour())) {
                    uploadTimeList.add(dateBean.getDate() + "-" + 0);
                } else if ("09:00".equals(hourBean.getHour())) {
                    uploadTimeList.add(dateBean.getDate() + "-" + 9);
                } else {
                    uploadTimeList.add(dateBean.getDate() + "-" + hourBean.getHour().substring(0, 2));
                }
            }
            for (HourBean hourBean : dateBean.getNightHourBean()) {
                uploadTimeList.add(dateBean.getDate() + "-" + hourBean.getHour().substring(1, 2));
            }
        }
        uploadTime = StringUtil.listToString2(uploadTimeList, ',');
    }

    //置顶请求上传数据
    private void upLoadTopData() {
        // Posts the token, nid, time string, device IP from SystemUtil and payMoney as num.
        OkHttpUtils.post().url("https://api.server.example/php/qy/?m=Home&c=wxpay&a=pay")
                .addParams("userToken", userToken)
                .addParams("nid", nid)
                .addParams("time", uploadTime)
                .addParams("ip", SystemUtil.getIPAddress(this))
                .addParams("num", payMoney)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                payTv.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                // The button is turned back on for every response before the code is checked, so a
                // failed pin can be retried.
                payTv.setEnabled(true);
                ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                // Only code "50003" counts as success; it shows a toast and closes the screen,
                // while any other code leaves the picks on screen.
                if ("50003".equals(responseBean.getCode())) {
                    Toast.makeText(StickActivity.this, "置顶成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * 初始化视图
     */
    private void init() {
        // gid goes into the price request URL and nid into the upload; both come from the
        // launching intent.
        nid = getIntent().getStringExtra("nid");
        gid = getIntent().getStringExtra("gid");
        userToken = SPUtil.getString(this, "userId", "");
        rv = (RecyclerView) findViewById(R.id.rv_activity_stick);
        titleBarView = (TitleBarView) findViewById(R.id.tb_activity_stick);
        gv = (GridView) findViewById(R.id.gv_activity_stick);
        dayLL = (LinearLayout) findViewById(R.id.ll_activity_stick_day);
        nightLL = (LinearLayout) findViewById(R.id.ll_activity_stick_night);
        dayView = findViewById(R.id.view_activity_stick_day);
        nightView = findViewById(R.id.view_activity_stick_night);
        payTv = (TextView) findViewById(R.id.tv_activity_stick_pay);
        moneyTv = (TextView) findViewById(R.id.tv_activity_stick_money);
        titleBarView.setText("置顶");//标题
        // date.get(0) below preselects the first date, which needs this list to be non-empty.
        date = DateUtil.get7hasYear();//获取一周日期
        myDateBean.setDate(date.get(0));
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));//线性化水平布局
        adapter = new StickRvAdapter(this, R.layout.item_activity_stick, date);
        rv.setAdapter(adapter);
        // Fills both hour lists before getMoney's callback wraps dayTimeList in the first adapter.
        initHour();
        // Swaps in a fresh bean for the first date, which starts with no day or night hours.
        myDateBean = new DateBean();
        myDateBean.setDate(date.get(0));
    }

    /**
     * Builds new unchecked beans each call rather than unchecking old ones. The night loop runs i
     * = 1..8 with a leading zero ("01:00" to "08:00"). The day loop runs i = 9..24, and only 9
     * needs the zero, so i = 10 gives "10:00" and i = 24 gives "24:00".
     */
    private void initHour() {
        nightTimeList.clear();
        dayTimeList.clear();
        for (int i = 1; i < 9; i++) {
            HourBean hourBean = new HourBean();
            hourBean.setHour("0" + i + ":00");
            hourBean.setCheck(false);
            nightTimeList.add(hourBean);
        }
        for (int i = 9; i < 25; i++) {
            HourBean hourBean = new HourBean();
            if (i == 9) {
                hourBean.setHour("0" + i + ":00");
            } else {
                hourBean.setHour(i + ":00");
            }
            hourBean.setCheck(false);
            dayTimeList.add(hourBean);
        }
    }

    @Override
    public void onResume() {
        // Paired with the page-end and pause calls in onPause so the analytics library can time
        // this screen.
        super.onResume();
        //友盟统计时长
        MobclickAgent.onPageStart("置顶"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计时长
        MobclickAgent.onPageEnd("置顶"); //统计页面
        MobclickAgent.onPause(this);          //统计时长
    }
}
