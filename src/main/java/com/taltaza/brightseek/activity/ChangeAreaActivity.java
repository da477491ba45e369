/*
 * Last step of a location picker: it lists the districts under the city whose value arrives in the
 * intent, and a tap uploads the full location. init reads the city value, the province and city
 * names, and the token. getData fetches the list and stores it in bean. The item click takes the
 * tapped name as area and calls upLoadLocation, which joins the three names with hyphens, for
 * example "P-C-D", both when sending and when saving.
 */
package com.taltaza.brightseek.activity;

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
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangeAreaActivity extends AppCompatActivity
{
	private TitleBarView tb;
	private ListView provinceLv;
	private LocationAdapter adapter;
	/**
	 * Set only by getData's response; the item listener indexes into its location list, and rows
	 * to tap exist only once that list has been given to the adapter.
	 */
	private ProvinceBean bean;
	/**
	 * Location value of the chosen city, sent as the value query parameter to select which
	 * districts are listed.
	 */
	private String value;
	private String province,city,area,userToken;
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
				// position matches the list order because the adapter was built from this same
				// getLocation() list.
				area = bean.getLocation().get(position).getName();
				upLoadLocation();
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
	
	private void upLoadLocation()
	{
		OkHttpUtils.post()
				.url("https://api.example/php/qy/?m=Home&c=user&a=updblotn")
				.addParams("userToken",userToken)
				.addParams("location", province +"-"+city+"-"+area)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id)
					{
						Toast.makeText(ChangeAreaActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponse(String response, int id)
					{
						// This local ResponseBean shadows the field, so the district list held in
						// the field stays in place.
						ResponseBean bean = JsonUtil.parseJsonToBean(response,ResponseBean.class);
						if ("200".equals(bean.getCode()))
						{
							// The hyphen-joined string is saved under "userLocation" only after
							// the server accepts it, and then the screen closes; on any other code
							// a toast shows and the user stays to pick again.
							SPUtil.putString(ChangeAreaActivity.this,"userLocation",province +"-"+city+"-"+area);
							finish();
						}
						else {
							Toast.makeText(ChangeAreaActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void init()
	{
		value = getIntent().getStringExtra("cityValue");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		userToken = SPUtil.getString(this,"userId","");
		provinceLv = (ListView) findViewById(R.id.lv_activity_change_location);
		tb = (TitleBarView) findViewById(R.id.tb_activity_change_location);
		tb.setText("区/县");
	}
	public void getData()
	{
		OkHttpUtils.get()
				.url("https://api.example/php/qy/?m=Home&c=Location&a=getCity&userToken=" + userToken+"&value="+value)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id)
					{
						Toast.makeText(ChangeAreaActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onResponse(String response, int id)
					{
						bean = JsonUtil.parseJsonToBean(response,ProvinceBean.class);
						if ("200".equals(bean.getCode()))
						{
							adapter = new LocationAdapter(ChangeAreaActivity.this,R.layout.item_activity_change_province,bean.getLocation());
							provinceLv.setAdapter(adapter);
						}
						else {
							Toast.makeText(ChangeAreaActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("创建圈子选区页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("创建圈子选区页");
		MobclickAgent.onPause(this);
	}
}
