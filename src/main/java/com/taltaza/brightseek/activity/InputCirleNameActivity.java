/*
 * Lets the user type a circle name of at most 8 characters and returns it to the calling activity
 * as a result, or leaves with nothing when the back image is tapped.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

public class InputCirleNameActivity extends AppCompatActivity {

    private TitleBarView titleBarView;
    private EditText nameEt;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_text);
        initView();
        setListener();
    }

    private void setListener() {
        titleBarView.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so whitespace-only input counts as empty and the
                // returned name has no leading or trailing spaces.
                if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                    Toast.makeText(InputCirleNameActivity.this, "圈名不能为空哦", Toast.LENGTH_SHORT).show();

                } else {
                    // The name is added under "circleName" to the intent that started this
                    // activity and sent back with result code 100, which is what the caller must
                    // check for.
                    Intent intent = getIntent();
                    intent.putExtra("circleName", nameEt.getText().toString().trim());
                    setResult(100, intent);
                    finish();
                }

            }
        });

        titleBarView.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller the default cancelled result and no
                // name.
                finish();
            }
        });

    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.tb_activity_editor_text);
        nameEt = (EditText) findViewById(R.id.et_activity_editor_text);
        titleBarView.setText("圈子昵称");
        // LengthFilter caps typed or pasted text at 8 characters, matching the hint.
        nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        nameEt.setHint("圈名只能输入8字哦");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("圈子昵称编辑页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("圈子昵称编辑页");
        MobclickAgent.onPause(this);
    }
}
