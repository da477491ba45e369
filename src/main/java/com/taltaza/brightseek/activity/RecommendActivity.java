/*
 * Lets a user write a post with a title, body text, at least one label and up to nine images, then
 * sends it as a form POST and returns to the circle detail screen. onCreate looks up views,
 * configures the shared ImagePicker singleton, binds the image grid adapter and attaches click
 * listeners, in that order. Label picking, image picking and image preview run as sub-activities
 * whose results arrive in onActivityResult and replace circleTypeList or change selImageList.
 * upLoadRecom reads both lists when the user submits, and the gid taken from the launching intent
 * is sent with the post and handed back to CircleDetailActivity.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltaza.brightseek.GlideImageLoader;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.adapter.ImagePickerAdapter;
import com.taltaza.brightseek.adapter.SelectTabAdapter;
import com.taltaza.brightseek.bean.AddRcomTabBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.BitmapUtil;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.StringUtil;
import com.taltaza.brightseek.view.SelectDialog;
import com.taltaza.brightseek.view.TitleBarView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * description  发需求界面
 */

public class RecommendActivity extends AppCompatActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {
    //选择标签界面的请求码
    private static int TAB_CODE = 1;
    //GridView
    private GridView tabGv;
    //发帖子所在圈子的gid
    private String gid;
    private TitleBarView titleBar;
    /**
     * Position value the image adapter reports for its add tile; onItemClick switches on it to
     * tell the add tile apart from a real image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request code for the image picker; onActivityResult accepts a 1004 result only when it
     * carries this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Request code for the image preview; onActivityResult accepts a 1005 result only when it
     * carries this code.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    private EditText titleEt;
    private EditText contentEt;
    private RecyclerView recyclerView;
    private ImagePickerAdapter adapter;
    /**
     * Used both as the adapter's capacity and as the base of the picker limit, so picked images
     * stay within nine in total.
     */
    private int maxImgCount = 9;               //允许选择图片最大数
    /**
     * Holds the most recent list returned by the picker or the preview, before it is merged into
     * selImageList.
     */
    ArrayList<ImageItem> images = null;
    /**
     * The list given to the adapter in initWidget; onActivityResult changes it in place and then
     * passes it back to the adapter.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    //标签类型数据源
    private List<AddRcomTabBean.LabelBean> circleTypeList = new ArrayList<>();
    //上传图片的列表
    private List<String> picList = new ArrayList<>();
//用户令牌
    private String userToken;
    /**
     * Label ids of the chosen labels joined with '-', sent as the "label" parameter.
     */
    private String cate;
    private LinearLayout tabSearchLL;
    /**
     * Set to true when the upload dialog appears and to false when the user cancels it.
     */
    private boolean progressShow;
    private ProgressDialog pd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need);
        init();
        initImagePicker();
        initWidget();
        setListener();
    }
//将数据post到网络
    private void upLoadRecom() {
        // Checks run in order: title, then content, then labels. The first empty one shows a toast
        // and nothing is sent.
        if (TextUtils.isEmpty(titleEt.getText().toString().trim())) {
            Toast.makeText(this, "请输入标题哦", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
            Toast.makeText(this, "请输入内容哦", Toast.LENGTH_SHORT).show();
        } else if (circleTypeList.size()==0||circleTypeList==null) {
            Toast.makeText(this, "请添加标签哦", Toast.LENGTH_SHORT).show();
        }else {
            //用来存放获取的circleTypeList集合里的lid
            List<String> cateList = new ArrayList<>();
            //循环取得circleTypeList集合中的lid
            for (AddRcomTabBean.LabelBean labelBean : circleTypeList) {
                // Collects each chosen label's lid in selection order before joining them.
                cateList.add(labelBean.getLid());
            }
            //将集合中的lid转换为字符串
            cate = StringUtil.listToString2(cateList, '-');
                //点击一次则失去焦点，解决重复点击问题
                titleBar.setRightFocusable(false);
                // 给出进度条
                progressShow = true;
                // The title bar's right button was disabled just before this step, and both
                // callbacks enable it again, so a failed upload can be retried.
                pd = new ProgressDialog(this);
                // Touching outside does not close the dialog, but a back press can still cancel it
                // and trigger the listener below.
                pd.setCanceledOnTouchOutside(false);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    //监控取消按钮的点击事件
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progressShow = false;
                    }
                });
                pd.setMessage(getString(R.string.app_upload));
                pd.show();
            //采用okhttp的文本post方式上传
            final PostFormBuilder builder = OkHttpUtils
                    .post()
                    .url("https://www.board-api.example/php/qy/?m=Home&c=news&a=add");
            // userToken comes from stored preferences and may be an empty string when nothing is
            // stored.
            builder.addParams("userToken", userToken);
            builder.addParams("gid", gid);
            builder.addParams("title", titleEt.getText().toString().trim());
            builder.addParams("content", contentEt.getText().toString().trim());
            builder.addParams("label", cate);
            //存放图片的集合不为空时，将集合中的图片转为base64的字符串
            picList.clear();
            if (null != selImageList && selImageList.size() != 0) {
                for (ImageItem image : selImageList) {
                    //读取图片并转为base64字符串
                    Bitmap bt = BitmapUtil.getimage(image.path);
                    picList.add(BitmapUtil.bitmapToBase64(bt));
                }
            }
            //将图片集合转为用@拼接的字符串
            if (null != picList && picList.size() != 0) {
                // The "pic" parameter is added only when at least one image exists, so posts
                // without images leave it out.
                String pic = StringUtil.listToStringNew(picList, '@');
                builder.addParams("pic", pic);
            }
                // The overridable getArticleType supplies the post type, so a subclass can reuse
                // this whole upload path.
                builder.addParams("articleType", getArticleType());
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the button is enabled again, the dialog is closed and
                        // the user gets a toast; the screen stays open.
                        titleBar.setRightFocusable(true);
                        pd.dismiss();
                        Toast.makeText(RecommendActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        titleBar.setRightFocusable(true);
                        //上传成功后跳转到圈子界面并传回gid
                        if ("200".equals(JsonUtil.parseJsonToBean(response, ResponseBean.class).getCode())) {
                            pd.dismiss();
                            // On success this screen opens the circle detail screen for the same
                            // gid and then finishes itself.
                            Intent intent = new Intent(RecommendActivity.this, CircleDetailActivity.class);
                            intent.putExtra("gid",gid);
                            startActivity(intent);
                            finish();
                        } else {
                            pd.dismiss();
                            Toast.makeText(RecommendActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        }
    }

    //帖子类型,发需求界面为"1"
    protected String getArticleType() {
        // Value sent as "articleType"; this class sends "2", and subclasses can override the
        // method to send another type.
        return "2";
    }

    private void setListener() {
        tabSearchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When labels are already chosen they are passed in under "recomType", so the
                // label screen opens with the current selection; the cast holds because
                // circleTypeList is always an ArrayList.
                if (circleTypeList.size()!=0) {
                    Intent intent = new Intent(RecommendActivity.this, AddRcomTabActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("recomType", (ArrayList<? extends Parcelable>) circleTypeList);
                    intent.putExtras(bundle);
                    // Both branches use TAB_CODE, but onActivityResult decides on the result code,
                    // with RESULT_OK meaning label data.
                    startActivityForResult(intent, TAB_CODE);
                }else{
                    Intent intent = new Intent(RecommendActivity.this, AddRcomTabActivity.class);
                    startActivityForResult(intent, TAB_CODE);
                }
            }
        });
        titleBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadRecom();
            }
        });
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon returns to the circle detail screen with the same gid instead of
                // only finishing.
                Intent intent=new Intent(RecommendActivity.this,CircleDetailActivity.class);
                intent.putExtra("gid",gid);
                startActivity(intent);
                finish();
            }
        });
    }

    private void init() {
        titleEt = ((EditText) findViewById(R.id.et_activity_need_title));
        contentEt = ((EditText) findViewById(R.id.et_activity_need_content));
        tabGv = ((GridView) findViewById(R.id.gv_activity_need));
        // The token is read from preferences under the key "userId", with "" as the default.
        userToken = SPUtil.getString(this, "userId", "");

        // gid is null when the launching intent has no "gid" extra, and null is then passed on as
        // is.
        gid= getIntent().getStringExtra("gid");
        titleBar = ((TitleBarView) findViewById(R.id.tb_activity_need));
        titleBar.setText("发帖子");
        // The left text only closes the screen, unlike the left icon set in setListener, which
        // also opens the circle detail screen.
        titleBar.setLeftTexthowListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tabSearchLL = (LinearLayout) findViewById(R.id.ll_activity_need_tab);
    }

    private void initImagePicker() {
        // ImagePicker is a shared instance, so these settings also apply to any other screen that
        // uses it afterwards.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(true);
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // This is only the starting limit; onItemClick lowers it to the number of slots that
        // remain.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        //添加点击时间的回调
        adapter.setOnItemClickListener(this);
        //设置container为girdview排列
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        //为container设置确定的大小
        recyclerView.setHasFixedSize(true);
        //绑定显示图片的适配器
        recyclerView.setAdapter(adapter);
    }


    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        // Skips show() while the activity is finishing, but still returns the dialog to the
        // caller.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择系统相册
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //点击文件图片浏览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's whole image list plus the tapped position and
                // sends back the list that remains, as result code 1005.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decisions are made on the result code. The RESULT_OK branch reads the extras without a
        // null check, and only the image branches also check the request code.
        switch (resultCode) {
            case RESULT_OK:
                //extras中存放的是传过来的circleTypeList集合
                circleTypeList = data.getExtras().getParcelableArrayList("recomType");
                // A new adapter is built for each label result, so the grid always shows the list
                // that was just returned.
                SelectTabAdapter tabAdapter = new SelectTabAdapter(this, R.layout.item_activity_creatcircle_type, circleTypeList);
                tabGv.setAdapter(tabAdapter);
                break;
          case 1004:
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (images != null) {
                        // Picked images are added after the existing ones rather than replacing
                        // them.
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
            case 1005:
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        // The preview returns the full remaining list, so the selection is
                        // replaced, and images deleted in the preview drop out.
                        selImageList.clear();
                        selImageList.addAll(images);
                        adapter.setImages(selImageList);
                    }
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause, under the same page name.
        MobclickAgent.onPageStart("发帖子");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("发帖子");
        MobclickAgent.onPause(this);

    }
}
