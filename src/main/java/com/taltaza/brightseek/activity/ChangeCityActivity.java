/*
 * Middle step of the location picker: it lists the cities under the province whose value arrives
 * in the intent and hands the tapped city on to ChangeAreaActivity. init reads the province value
 * and name plus the token, getData fetches the list into bean, and the item click forwards the
 * city's value and name together with the province name.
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

public class ChangeCityActivity extends AppCompatActivity
{
	private TitleBarView tb;
	private ListView provinceLv;
	private LocationAdapter adapter;
	private ProvinceBean bean;
	/**
	 * value is the chosen province's location value, sent as the value query parameter; province
	 * is its display name, passed on unchanged.
	 */
	private String value,province;
	private String userToken;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_location);
		init();
		getData();
		setListener();
	}
	
	private void setListener()
	{
		provinceLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(ChangeCityActivity.this,ChangeAreaActivity.class);
				// ChangeAreaActivity reads these three extras by the same keys: cityValue to fetch
				// districts, and province and city to build the final location string.
				intent.putExtra("cityValue",bean.getLocation().get(position).getValue());
				intent.putExtra("province",province);
				intent.putExtra("city",bean.getLocation().get(position).getName());
				startActivity(intent);
				// Because this screen finishes here, backing out of the district screen does not
				// return to this city list.
				finish();
			}
		});
		tb.setLeftImageListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	

	private void init()
	{
		value = getIntent().getStringExtra("provinceValue");
		province = getIntent().getStringExtra("province");
		userToken = SPUtil.getString(this,"userId","");
		provinceLv = (ListView) findViewById(R.id.lv_activity_change_location);
		tb = (TitleBarView) findViewById(R.id.tb_activity_change_location);
		tb.setText("市");
	}
	public void getData()
	{
		OkHttpUtils.get()
				.url("https://api.example/php/qy/?m=Home&c=Location&a=getProvince&userToken=" + userToken+"&value="+value)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id)
					{
						Toast.makeText(ChangeCityActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponse(String response, int id)
					{
						bean = JsonUtil.parseJsonToBean(response,ProvinceBean.class);
						// Only a "200" reply fills the list; otherwise the list stays empty and a
						// toast is shown.
						if ("200".equals(bean.getCode()))
						{
							adapter = new LocationAdapter(ChangeCityActivity.this,R.layout.item_activity_change_province,bean.getLocation());
							provinceLv.setAdapter(adapter);
						}
						else {
							Toast.makeText(ChangeCityActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is given to onPageStart and onPageEnd so the analytics start and end
		// of this page pair up.
		MobclickAgent.onPageStart("创建圈子选市页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("创建圈子选市页");
		MobclickAgent.onPause(this);
	}
}
