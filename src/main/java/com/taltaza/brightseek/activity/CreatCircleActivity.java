/*
 * Collects what a new circle needs and posts it to the server: a name returned from a separate
 * screen, an intro typed here, a category list chosen on a tag screen, and one cropped image.
 * initView binds the views and configures the shared image picker, and setListener wires the taps.
 * onActivityResult fills the name, preview image and category list as child screens return.
 * Tapping the title bar's right text runs isEmpty, which validates and, only on success, fills the
 * gname, intro, cate and picurl fields that upLoadCreat then sends, so isEmpty must run first. A
 * successful response opens the new circle's detail screen and finishes this one.
 */
package com.taltaza.brightseek.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.GlideImageLoader;
import com.taltaza.brightseek.OnRVClickListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.CircleTypeAdapter;
import com.taltaza.brightseek.bean.AddTabBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.BitmapUtil;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.StringUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.SelectDialog;
import com.taltaza.brightseek.view.TitleBarView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CreatCircleActivity extends AppCompatActivity implements View.OnClickListener {
    private TitleBarView titleBar;//标题栏
    private RoundImageView imageView;//圆形头像
    private RecyclerView classRv;//分类列表
    private CircleTypeAdapter circleTypeAdapter;//分类适配器
    /**
     * Starts empty and is replaced wholesale when the tag screen returns; its size also decides
     * which grid cell counts as the add cell.
     */
    private List<AddTabBean.CateBean> circleTypeList = new ArrayList<>();//分类集合
    private ImagePicker imagePicker;//选择图片工具
    /**
     * Stays null until the picker returns. Only the first item is used, both for the preview and
     * for the upload, and the list is handed back to the picker under "IMAGES" when the album
     * opens.
     */
    private ArrayList<ImageItem> images = null;//图片资源地址
    private TextView nameTv;//圈名
    private EditText introEt;//简介
    private LinearLayout circleNameLL;//添加圈名
    private RelativeLayout picRl;//添加图片

    /**
     * Request code for the tag screen; onActivityResult branches on result codes, not on this
     * value.
     */
    private static int TAB_CODE = 1;//添加标签code
    private static int CIRCLE_NAME_CODE = 2;//添加圈名CODE
    /**
     * Set by isEmpty from the chosen categories' cids, joined by StringUtil.listToString2 with '-'
     * as the separator.
     */
    private String cate = "";//分类
    private String gname;//圈名
    private String intro;//简介
    /**
     * Base64 text of the compressed first image, produced by isEmpty just before upload.
     */
    private String picurl; //照片base64码
    private String userToken;//用户唯一标识符
    private ProgressDialog pd;
    /**
     * Set true when the upload dialog opens and cleared if the user cancels it; cancelling does
     * not stop the request.
     */
    private boolean progressShow;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creatcircle);
        initView();
        setListener();
    }
    /**
     * 点击事件监听
     * */
    private void setListener() {
        //左边返回
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右边创建
        titleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty returns false only when all four inputs are present. The right text is
                // made non-focusable until either HTTP callback restores it.
                if (!isEmpty()) {
                    titleBar.setRightFocusable(false);
                    upLoadCreat();
                }
            }
        });
        //圈名，添加圈名
        circleNameLL.setOnClickListener(this);
        //圈子头像，添加照片
        picRl.setOnClickListener(this);
        //添加分类
        circleTypeAdapter.setOnRVClickListener(new OnRVClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A position equal to the list size is one past the last category, the trailing
                // add cell. With three categories, only position 3 opens the tag screen; taps on
                // existing categories do nothing here.
                if (position == circleTypeList.size()) {
                    // With categories already chosen, the current list goes along under
                    // "changeType"; with none, the tag screen opens with no extras.
                    if (circleTypeList.size() != 0) {
                        Intent intent = new Intent(CreatCircleActivity.this, AddTabActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("changeType", (ArrayList<? extends Parcelable>) circleTypeList);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, TAB_CODE);
                    } else {
                        Intent intent = new Intent(CreatCircleActivity.this, AddTabActivity.class);
                        startActivityForResult(intent, TAB_CODE);
                    }
                }
            }
        });
    }
    /**
     * 上传创建数据
     * */
    private void upLoadCreat(){
        progressShow = true;
        pd = new ProgressDialog(CreatCircleActivity.this);
        // Outside taps cannot close the dialog, but Back can, and that only clears progressShow.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.app_upload));
        pd.show();
        // Every parameter except userToken was filled by the isEmpty call that had to pass before
        // this method runs.
        OkHttpUtils.post()
                .url("https://www.app-server.example/php/qy/?m=Home&c=group&a=addGroup")
                .addParams("userToken", userToken)
                .addParams("gname", gname)
                .addParams("intro", intro)
                .addParams("picurl", picurl)
                .addParams("cate",cate)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks first restore the right text and dismiss the dialog, so
                        // the screen is usable again whatever the outcome.
                        titleBar.setRightFocusable(true);
                        pd.dismiss();
                        Toast.makeText(CreatCircleActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleBar.setRightFocusable(true);
                        pd.dismiss();
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // Code "200" opens the detail screen for the returned gid, "100000" shows
                        // the server's own message, and any other code shows a generic failure
                        // toast.
                        if ("200".equals(responseBean.getCode())) {
                            Intent intent = new Intent(CreatCircleActivity.this, CircleDetailActivity.class);
                            intent.putExtra("gid", responseBean.getGid());
                            startActivity(intent);
                            finish();
                        } else if ("100000".equals(responseBean.getCode())) {
                            Toast.makeText(CreatCircleActivity.this, responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CreatCircleActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * activity回调
     *
     * @param requestCode-请求码
     * @param resultCode-返回码
     * @param data-返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code each child screen sets: 100 for the circle name, 1004 for
        // picker images, RESULT_OK for the category list.
        switch (resultCode) {
            //添加圈名返回
            case 100:
                nameTv.setText(data.getStringExtra("circleName"));
                break;
            //添加图片
            case 1004:
                // Images are taken only when data is present and the launch used request code 100,
                // as both picker launches below do; otherwise a "no data" toast is shown.
                if (data != null && requestCode == 100) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // Shows the first picked path in the round view at a 200 by 200 size.
                    imagePicker.getImageLoader().displayImage(CreatCircleActivity.this, images.get(0).path, imageView, 200, 200);
                } else {
                    Toast.makeText(CreatCircleActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                }
                break;
            //添加标签返回
            case RESULT_OK:
                // The field is pointed at the returned list and the adapter gets that same list,
                // so the click listener and isEmpty both see the new selection.
                circleTypeList = data.getExtras().getParcelableArrayList("circleType");
                circleTypeAdapter.setCircleTypeList(circleTypeList);
                break;
        }
    }
    /**
     * 初始化界面
     * */
    private void initView() {
        // The token comes from the "userId" preference and is an empty string when none is stored.
        userToken = SPUtil.getString(CreatCircleActivity.this, "userId", "");
        imageView = (RoundImageView) findViewById(R.id.riv_activity_activity_creatcircle);
        nameTv = (TextView) findViewById(R.id.tv_activity_creatcircle_name);
        introEt = (EditText) findViewById(R.id.et_activity_creatcircle_intro);
        classRv = (RecyclerView) findViewById(R.id.rv_activity_creatcircle);
        titleBar = (TitleBarView) findViewById(R.id.tb_activity_circle_creat);
        circleNameLL = (LinearLayout) findViewById(R.id.ll_activity_creatcircle_circle_name);
        picRl = (RelativeLayout) findViewById(R.id.rl_activity_creat_circle_pic);
        titleBar.setText("创建新圈子");
        // The filter caps the intro at 140 characters, matching the limit the hint states.
        introEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        introEt.setHint("简介内容编辑(只能写140字哦)");
        // The category grid shows four cells per row.
        classRv.setLayoutManager(new GridLayoutManager(this, 4));
        circleTypeAdapter = new CircleTypeAdapter(this);
        classRv.setAdapter(circleTypeAdapter);
        // ImagePicker is a singleton, so these settings stay in effect for later picker launches
        // until something changes them.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        int radius = 140;
        // 140 dp is converted to pixels and doubled for the crop frame. On a density 2.0 screen,
        // radius is 280 px and the frame is 560 by 560 px.
        radius = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, getResources().getDisplayMetrics()));
        imagePicker.setFocusWidth(radius * 2);  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(radius * 2);   //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);
    }

    /**
     * 点击事件监听处理
     *
     * @param v--view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //圈子头像，添加照片
            case R.id.rl_activity_creat_circle_pic:
                // The list order matters: position 0 is the camera and position 1 is the album in
                // onItemClick below.
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adaterView, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(CreatCircleActivity.this, ImageGridActivity.class);
                                // The "TAKE" extra asks the picker grid to go straight to the
                                // camera.
                                intent.putExtra("TAKE", true);
                                startActivityForResult(intent, 100);
                                break;
                            case 1:
                                // Only the album path sets output size, using the window width for
                                // both axes so the cropped output is square. The camera path keeps
                                // whatever the singleton last held.
                                imagePicker.setOutPutX(WindowWHUtil.windowWidth(CreatCircleActivity.this));
                                imagePicker.setOutPutY(WindowWHUtil.windowWidth(CreatCircleActivity.this));
                                Intent intent1 = new Intent(CreatCircleActivity.this, ImageGridActivity.class);
                                intent1.putExtra("IMAGES", images);
                                startActivityForResult(intent1, 100);
                                break;
                            default:
                                break;
                        }
                    }
                }, names);
                break;
            //圈名，添加圈名
            case R.id.ll_activity_creatcircle_circle_name:
                // The name screen's reply is handled by the result code 100 branch of
                // onActivityResult.
                Intent intent = new Intent(this, InputCirleNameActivity.class);
                startActivityForResult(intent, CIRCLE_NAME_CODE);
                break;
        }
    }

    /**
     * Builds the selection dialog with a transparent frame style and shows it only while the
     * activity is not finishing. The dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 判断本地数据是否有漏填
     *
     * @return-是否空的
     */
    public boolean isEmpty() {
        // True means something is missing. Fields are checked in order (name, intro, categories,
        // image), and only the first gap gets a toast.
        boolean flag = true;
        if (TextUtils.isEmpty(nameTv.getText().toString().trim())) {
            Toast.makeText(this, "请添加圈名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(introEt.getText().toString().trim())) {
            Toast.makeText(this, "请添加简介", Toast.LENGTH_SHORT).show();
        } else if (circleTypeList == null || circleTypeList.size() == 0) {
            Toast.makeText(this, "请添加分类", Toast.LENGTH_SHORT).show();
        } else if (images == null || images.size() == 0) {
            Toast.makeText(this, "请添加圈图片", Toast.LENGTH_SHORT).show();
        } else {
            // Runs only when every check passes, filling the fields that upLoadCreat sends.
            intro = introEt.getText().toString().trim();
            List<String> cateList = new ArrayList<>();
            for (AddTabBean.CateBean cateBean : circleTypeList) {
                cateList.add(cateBean.getCid());
            }
            cate = StringUtil.listToString2(cateList, '-');
            gname = nameTv.getText().toString().trim();
            // The image is scaled and compressed before Base64 encoding, and the work runs on the
            // calling thread.
            Bitmap bt = BitmapUtil.getimage(images.get(0).path);//压缩好比例大小
            picurl = BitmapUtil.bitmapToBase64(bt);
            flag = false;
        }
        return flag;
    }
    @Override
    public void onResume() {
        super.onResume();
        //和onPageEnd对应，统计页面
        MobclickAgent.onPageStart("创建圈子页");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        //和onPageStart对应，统计页面
        MobclickAgent.onPageEnd("创建圈子页");
        MobclickAgent.onPause(this);
    }

}
