/*
 * Shows a paged blacklist for one group inside a pull-to-refresh list. onCreate reads the group id
 * from the intent and the token from preferences, then getData fetches the page named by pager.
 * The first page builds a new BlackLinkAdapter, and later pages are appended to it. Pull-down
 * resets the counters to page one and refetches. Load-more stays off until a first page holds more
 * than nine entries, and then fetches the next page.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.BlackLinkAdapter;
import com.taltaza.brightseek.bean.BlackLinkBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BlackLinkActivity extends AppCompatActivity implements CanRefreshLayout.OnLoadMoreListener,CanRefreshLayout.OnRefreshListener
{
	private TitleBarView tb;
	private ListView lv;
	private String gid,userToken;
	private BlackLinkAdapter adapter;
	private CanRefreshLayout refresh;
	/**
	 * Next page to request; pager is its string form sent in the URL, and both start at 1 and are
	 * kept in step.
	 */
	private int page = 1;
	private String pager = "1";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_cancer);
		init();
		setListener();
		getData();
	}
	private void getData()
	{
		OkHttpUtils.get()
				.url("https://api.example/php/qy/?m=Home&c=grpuser&a=blacklist&userToken=" + userToken + "&gid=" + gid + "&page=" + pager)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id)
					{
						final BlackLinkBean bean = JsonUtil.parseJsonToBean(response,BlackLinkBean.class);
						// Only a "200" code advances the page, so after a "40949" reply pager
						// still names the same page for the next load-more.
						if ("200".equals(bean.getCode()))
						{
							// A "1" pager means a fresh list, as after onRefresh, so the adapter
							// is replaced rather than appended to; gid is handed to it as well.
							if ("1".equals(pager))
							{
								adapter = new BlackLinkAdapter(BlackLinkActivity.this,R.layout.item_activity_black_link,bean.getBlacklist());
								adapter.setGid(gid);
								lv.setAdapter(adapter);
								// Load-more turns on only when the first page is full enough: 10
								// entries enable it, while 9 leave it off.
								if (bean.getBlacklist()!=null && bean.getBlacklist().size()>9)
								{
									refresh.setLoadMoreEnabled(true);
								}
							}
							else
							{
								adapter.addBean(bean.getBlacklist());
							}
							// Example: after page 1 loads, page becomes 2 and pager "2", so the
							// next load-more asks for page=2.
							page++;
							pager = String.valueOf(page);
						}
						else if ("40949".equals(bean.getCode()))
						{
							Toast.makeText(BlackLinkActivity.this,"没有更多信息啦",Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	private void setListener()
	{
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
		gid = getIntent().getStringExtra("gid");
		userToken = SPUtil.getString(this,"userId","");
		tb = (TitleBarView) findViewById(R.id.tb_activity_mine_cancer);
		lv = (ListView) findViewById(R.id.can_content_view);
		tb.setText("黑名单");
		refresh = (CanRefreshLayout) findViewById(R.id.refresh);
		StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		header.initWithString("qu ya");
		refresh.setLoadMoreEnabled(false);
		refresh.setOnLoadMoreListener(this);
		refresh.setOnRefreshListener(this);
	}
	@Override
	public void onLoadMore() {
		// Runs getData one second later on the UI thread, then ends the load-more animation.
		refresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				refresh.loadMoreComplete();

			}
		}, 1000);
	}

	@Override
	public void onRefresh() {
		refresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both counters are reset together because getData reads pager while the response
				// handler increments page.
				page = 1;
				pager = "1";
				getData();
				refresh.refreshComplete();
			}
		}, 1500);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("黑名单页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("黑名单页");
		MobclickAgent.onPause(this);
	}
}
