/*
 * Splash screen that waits three seconds on a background thread and then opens the guide on first
 * launch, the main screen when logged in, or the login screen otherwise. The finally block closes
 * the splash whether or not the wait is interrupted.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.util.SPUtil;

public class WelcomActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // The default of true means a missing "isFirst" key counts as a first launch;
                    // "isLogin" defaults to false, so a missing key leads to login.
                    if (SPUtil.getBoolean(WelcomActivity.this,"isFirst", true)) {
                        Intent intent = new Intent(WelcomActivity.this,GuideActivity.class);
                        startActivity(intent);
                    } else if (SPUtil.getBoolean(WelcomActivity.this, "isLogin", false)){
                        Intent intent = new Intent(WelcomActivity.this,MainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WelcomActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (InterruptedException e) {
                    Toast.makeText(WelcomActivity.this,"出错啦",Toast.LENGTH_SHORT);
                } finally {
                    finish();
                }
            }
        }).start();
    }
}
