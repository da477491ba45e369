/*
 * Edits the user's nickname and pushes the change to other user caches. The field is prefilled
 * from the "userName" preference and capped at eight characters, and the title bar's right text
 * posts the trimmed name with the stored token. On a "200" reply the name is saved, and the id,
 * name and avatar are read back from preferences and passed to DemoHelper's profile manager,
 * UserCacheManager and UserWebManager. Then RESULT_OK is set and the screen closes.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.cache.UserCacheManager;
import com.taltaza.brightseek.cache.UserWebManager;
import com.taltaza.brightseek.easeUtil.DemoHelper;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangeNickActivity extends AppCompatActivity
{
	private TitleBarView tb;
	private EditText et;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick);
		initView();
		setListener();
	}

	private void setListener()
	{
		tb.setRightTextListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabled before the upload so a second tap cannot start another request; each
				// path in upLoadNickName re-enables it.
				tb.setRightFocusable(false);
				upLoadNickName();
			}
		});
		tb.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void upLoadNickName()
	{
		// The text is trimmed before the check, so a name of only spaces is rejected with a toast
		// and no request.
		if (!TextUtils.isEmpty(et.getText().toString().trim()))
		{
			OkHttpUtils.post()
					.url("https://api.example/php/qy/?m=Home&c=user&a=updname")
					.addParams("nickname",et.getText().toString().trim())
					.addParams("userToken", SPUtil.getString(ChangeNickActivity.this,"userId",""))
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id)
						{
							tb.setRightFocusable(true);
							Toast.makeText(ChangeNickActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onResponse(String response, int id)
						{
							ResponseBean bean = JsonUtil.parseJsonToBean(response,ResponseBean.class);
							tb.setRightFocusable(true);
							if ("200".equals(bean.getCode()))
							{
								// This must come before the reads below, so that the nickname read
								// back from "userName" is the new value rather than the old one.
								SPUtil.putString(ChangeNickActivity.this,"userName",et.getText().toString().trim());
								// The "eu_id" value is passed as the username argument of
								// UserWebManager.saveInfo.
								String username = SPUtil.getString(ChangeNickActivity.this,"eu_id","");
								String nickname = SPUtil.getString(ChangeNickActivity.this,"userName","");
								String avatar = SPUtil.getString(ChangeNickActivity.this,"userPic","");
								DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(avatar);
								UserCacheManager.updateMyNick(nickname);
								UserWebManager.saveInfo(username, nickname, avatar);
								// RESULT_OK tells the caller the name changed; the intro screen
								// uses 101 instead.
								setResult(RESULT_OK);
								finish();
							}
							else
							{
								Toast.makeText(ChangeNickActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		else
		{
			tb.setRightFocusable(true);
			Toast.makeText(this,"输入昵称不能为空哦",Toast.LENGTH_SHORT).show();
		}

	}

	private void initView()
	{
		tb = (TitleBarView) findViewById(R.id.tb_activity_change_nick);
		et = (EditText) findViewById(R.id.et_activity_change_nick);
		tb.setText("昵称");
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		et.setHint("最多可以输入8个字哦");
		et.setText(SPUtil.getString(this,"userName",""));
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改个人昵称页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改个人昵称页");
		MobclickAgent.onPause(this);
	}
}
