/*
 * Lists provinces fetched from the server and passes the chosen one on to ChangeCityActivity. init
 * reads the stored user value and binds the views. getData requests the list with that value; on a
 * "200" code it keeps the parsed bean and shows its location list through LocationAdapter. The
 * item click listener later reads that same bean by row position. onResume and onPause mark the
 * start and end of the page for MobclickAgent.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.LocationAdapter;
import com.taltaza.brightseek.bean.ProvinceBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangeProvinceActivity extends AppCompatActivity {

    private ListView provinceLv;
    private String userToken;
    /**
     * Set by a successful response; the item click handler indexes into its location list.
     */
    private ProvinceBean bean;
    private LocationAdapter adapter;
    private TitleBarView tb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);
        // init must run first because getData builds its query from userToken.
        init();
        getData();
        setListener();
    }

    private void setListener() {
        provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ChangeProvinceActivity.this, ChangeCityActivity.class);
                // Position i indexes bean.getLocation(), the same list the adapter was built from,
                // so the tapped row and the province sent agree; rows exist only after a parsed
                // response, so bean is set by then.
                intent.putExtra("provinceValue",bean.getLocation().get(i).getValue());
                intent.putExtra("province",bean.getLocation().get(i).getName());
                startActivity(intent);
                // Finishing here means backing out of the city screen does not return to this
                // list.
                finish();
            }
        });
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        // The value stored under "userId" is sent as the userToken query parameter.
        userToken = SPUtil.getString(this,"userId","");
        provinceLv  = (ListView) findViewById(R.id.lv_activity_change_location);
        tb = (TitleBarView) findViewById(R.id.tb_activity_change_location);
        tb.setText("省");
    }

    public void getData() {
        OkHttpUtils.get().url("https://www.app-host.example/php/qy/?m=Home&c=Location&a=getCountry&userToken="+userToken).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ChangeProvinceActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        bean = JsonUtil.parseJsonToBean(response, ProvinceBean.class);
                        // Any code other than "200" leaves the list without an adapter and shows
                        // the failure toast.
                        if ("200".equals(bean.getCode())) {
                            adapter = new LocationAdapter(ChangeProvinceActivity.this,R.layout.item_activity_change_province,bean.getLocation());
                            provinceLv.setAdapter(adapter);
                        } else {
                            Toast.makeText(ChangeProvinceActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择省页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择省页");
        MobclickAgent.onPause(this);
    }
}
