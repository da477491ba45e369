/*
 * Shows a screen titled "转发" that closes when the title bar's left text is tapped. init must run
 * before setListener because the listener is attached to the title bar that init looks up.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.view.TitleBarView;

public class RepeatActivity extends AppCompatActivity {
    private TitleBarView tb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        init();
        setListener();
    }

    private void setListener() {
        // Closing the screen is the only action this screen wires up.
        tb.setLeftTexthowListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init() {
        tb= (TitleBarView) findViewById(R.id.tb_activity_repeat);
        tb.setText("转发");
    }
}
