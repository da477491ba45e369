/*
 * Lets the user pick labels for a post from a grid. It loads the system label list from the server
 * and merges in labels passed in under the "recomType" extra. The user can create a custom label
 * by name, and the right text returns the selection under the same "recomType" key. onCreate calls
 * initView, setListener and setData in that order, so the token and views exist before any request
 * is sent. The list callback, the add callback and the right text all use the adapter field, which
 * stays null until a label list or a new label arrives. The right text and the add callback check
 * it for null first.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.AddRcomTabAdapter;
import com.taltaza.brightseek.bean.AddRcomTabBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 添加标签 活动
 */

public class AddRcomTabActivity extends AppCompatActivity {

    private GridView gv;
    private TitleBarView tb;
    private EditText editText;
    private TextView addTv;
    /**
     * Read in initView from the "userId" preference and sent with both label requests.
     */
    private String userToken;

    /**
     * Null until the label list loads or the first custom label is created.
     */
    private AddRcomTabAdapter adapter;

    /**
     * Gathers the passed-in labels whose names match a server label; it is filled once per list
     * response and handed to removeTypeList before the passed-in labels are added.
     */
    private List<AddRcomTabBean.LabelBean> sameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_tab);

        initView();
        setListener();
        setData();
    }

    /**
     * Fetches the label list. On code "200" it builds the adapter from that list and attaches it,
     * then merges in the labels already chosen if the launching intent has extras. On any other
     * code it only shows a toast.
     */
    private void setData() {
        OkHttpUtils.get()
                .url("https://www.app.example/php/qy/?m=Home&c=label&a=syspush&userToken=" + userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AddRcomTabActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AddRcomTabBean bean = JsonUtil.parseJsonToBean(response, AddRcomTabBean.class);


                        String code = bean.getCode();
                        // Putting the literal first keeps a null code on the failure branch
                        // instead of throwing.
                        if ("200".equals(code)) {

                            adapter = new AddRcomTabAdapter(AddRcomTabActivity.this,
                                    R.layout.item_activity_add_tab, bean.getLabel());
                            gv.setAdapter(adapter);

                            //传递过来标签集合
                            Intent intent = getIntent();
                            //防空校验
                            if (intent.getExtras() != null) {

                                List<AddRcomTabBean.LabelBean> changeTypeList = intent.getExtras().getParcelableArrayList("recomType");//添加完的标签
                                //去除相同项
                                for (AddRcomTabBean.LabelBean cateBean : bean.getLabel()) {
                                    // Compares by name, not by object. For a server list [A, B]
                                    // and passed-in [B2, C], where B2 has B's name, sameList gets
                                    // B2, removeTypeList gets [B2], and addTypeList gets [B2, C].
                                    for (AddRcomTabBean.LabelBean changeCateBean : changeTypeList) {
                                        if (changeCateBean.getName().equals(cateBean.getName())) {
                                            sameList.add(changeCateBean);
                                        }
                                    }
                                }

                                //防止数据源出现两个相同
                                adapter.removeTypeList(sameList);
                                adapter.addTypeList(changeTypeList);
                            }
                        } else {
                            Toast.makeText(AddRcomTabActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    private void initView() {
        // Falls back to an empty string when nothing is saved under "userId".
        userToken = SPUtil.getString(this, "userId", "");
        editText = (EditText) findViewById(R.id.et_activity_add_tab);
        addTv = (TextView) findViewById(R.id.tv_activity_add_tab_add);
        tb = (TitleBarView) findViewById(R.id.tb_activity_add_tab);
        tb.setText("添加标签");
        gv = (GridView) findViewById(R.id.gv_activity_add_tab);
        //输入框最多存放5个字
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
    }

    private void setListener() {
        //右侧文字 返回选中的标签
        tb.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //标签列表未加载,不改动已选标签
                if (adapter == null) {
                    finish();
                    return;
                }
                // Reuses the launching intent, so the result keeps its other extras while
                // "recomType" is replaced by the current selection.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // The cast requires getSelectBean to return an ArrayList; any other List type
                // fails here at runtime.
                bundle.putParcelableArrayList("recomType", (ArrayList<? extends Parcelable>) adapter.getSelectBean());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //添加按钮 触发监听
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //输入框中有数据
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    //获取新增标签id
                    getTabCid();

                } else {
                    Toast.makeText(AddRcomTabActivity.this, "输入不能为空哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //请求网络获取 自定义标签id
    public void getTabCid() {

        // Creates a custom label from the raw input text and the token. On code "200" it builds a
        // new label from the returned lid and the trimmed input, then appends it to the grid,
        // marked selected.
        OkHttpUtils.post()
                .url("https://www.app.example/php/qy/?m=Home&c=label&a=addLabel")
                .addParams("name", editText.getText().toString())
                .addParams("userToken", userToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(AddRcomTabActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);

                        String code = bean.getCode();
                        if ("200".equals(code)) {
                            //往网格中添加新标签
                            AddRcomTabBean.LabelBean addBean = new AddRcomTabBean.LabelBean();
                            // Marked selected so that the right text returns it along with the
                            // user's other choices.
                            addBean.setSelected(true);
                            addBean.setLid(bean.getLid());
                            addBean.setName(editText.getText().toString().trim());
                            //标签列表未加载时,只放已选标签
                            if (adapter == null) {
                                // Starts from an empty list plus the passed-in labels, so the new
                                // label joins the user's earlier choices rather than standing
                                // alone.
                                adapter = new AddRcomTabAdapter(AddRcomTabActivity.this, R.layout.item_activity_add_tab, new ArrayList<AddRcomTabBean.LabelBean>());
                                if (getIntent().getExtras() != null) {
                                    adapter.addTypeList(getIntent().getExtras().<AddRcomTabBean.LabelBean>getParcelableArrayList("recomType"));
                                }
                                gv.setAdapter(adapter);
                            }
                            adapter.addData(addBean);
                        } else {
                            Toast.makeText(AddRcomTabActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 页面统计
     */
    @Override
    public void onResume() {
        // onPageStart here is paired with onPageEnd in onPause; both use the same page name.
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("发帖子添加标签页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("发帖子添加标签页");
        MobclickAgent.onPause(this);
    }
}
