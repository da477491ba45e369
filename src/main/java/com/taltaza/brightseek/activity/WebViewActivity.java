/*
 * Displays a web page whose address and title come from the Intent extras "url" and "title", with
 * a back arrow that finishes the activity. JavaScript is enabled and link navigation stays inside
 * the WebView. onResume and onPause report the page to Umeng analytics.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

//网页界面,显示传入的url
public class WebViewActivity extends AppCompatActivity {
    private TitleBarView tb;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        tb = (TitleBarView) findViewById(R.id.tb_activity_web_view);
        webView = (WebView) findViewById(R.id.wv_activity_web_view);
        tb.setText(getIntent().getStringExtra("title"));
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Settings are applied before loadUrl, so the first page already runs with JavaScript
        // enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        //在本界面内打开链接
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page label as onPause so the start and end calls pair up.
        MobclickAgent.onPageStart("网页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("网页");
        MobclickAgent.onPause(this);
    }
}
