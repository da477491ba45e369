/*
 * Edits the user's profile introduction. The field is prefilled from the "userIntro" preference,
 * and tapping the title bar's right text posts the trimmed text with the stored token. On a "200"
 * reply the new text is saved back to that preference, result code 101 is set and the screen
 * closes.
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
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangeIntroActivity extends AppCompatActivity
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
				// The right action is disabled before the request to block repeat submits; every
				// outcome in upLoadIntro, whether empty input, network error or any reply, turns
				// it back on.
				tb.setRightFocusable(false);
				upLoadIntro();
			}
		});
		tb.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void upLoadIntro()
	{
		// Whitespace-only input counts as empty because the text is trimmed before the check, so "
		// " shows the toast and sends nothing.
		if (!TextUtils.isEmpty(et.getText().toString().trim()))
		{
			OkHttpUtils.post()
					.url("https://api.example/php/qy/?m=Home&c=user&a=updintro")
					.addParams("intro",et.getText().toString().trim())
					.addParams("userToken", SPUtil.getString(ChangeIntroActivity.this,"userId",""))
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id)
						{
							tb.setRightFocusable(true);
							Toast.makeText(ChangeIntroActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onResponse(String response, int id)
						{
							ResponseBean bean = JsonUtil.parseJsonToBean(response,ResponseBean.class);
							tb.setRightFocusable(true);
							if ("200".equals(bean.getCode()))
							{
								// The text is read from the field again here, after the reply
								// arrives.
								SPUtil.putString(ChangeIntroActivity.this,"userIntro",et.getText().toString().trim());
								// The caller receives 101 rather than RESULT_OK as the success
								// code.
								setResult(101);
								finish();
							}
							else
							{
								Toast.makeText(ChangeIntroActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
		else
		{
			tb.setRightFocusable(true);
			Toast.makeText(this,"输入简介不能为空哦",Toast.LENGTH_SHORT).show();
		}

	}

	private void initView()
	{
		tb = (TitleBarView) findViewById(R.id.tb_activity_change_nick);
		et = (EditText) findViewById(R.id.et_activity_change_nick);
		tb.setText("修改简介");
		// Input is capped at 50 characters, matching the hint below; the nickname screen uses the
		// same layout with its own limit.
		et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		et.setHint("最多可以输入50个字哦");
		et.setText(SPUtil.getString(this,"userIntro",""));
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改个人简介页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改个人简介页");
		MobclickAgent.onPause(this);
	}
}
