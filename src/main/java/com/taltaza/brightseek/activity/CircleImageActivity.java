/*
 * Replaces a group's picture. init reads the group id and current image URL from the intent
 * extras, shows that image, and wires up the back, save and change controls. The change control
 * opens a dialog, and its camera or album choice launches ImageGridActivity with request code 100.
 * onActivityResult keeps the returned items in images, previews the first one, hides the change
 * control and shows save. uploadPic compresses the first item's file, Base64-encodes it and posts
 * it with gid and the user token, then returns the new image URL to the caller with result code
 * 102.
 */
package com.taltaza.brightseek.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taltaza.brightseek.GlideImageLoader;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.BitmapUtil;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.taltaza.brightseek.view.SelectDialog;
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

public class CircleImageActivity extends AppCompatActivity {
    private TextView backTv;
    private TextView saveTv;
    private ImageView changeIv;
    private ImagePicker imagePicker;
    private ImageView imageView;
    /**
     * Null until a picker result arrives; uploadPic reads images.get(0), so saving depends on
     * onActivityResult having filled it.
     */
    private ArrayList<ImageItem> images = null;
    private Bitmap hasCompressBt;
    private String basePic;
    private String userToken;
    private String gid;
    /**
     * URL of the current group image; an empty or null value skips the initial preview load.
     */
    private String grpimg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_head);
        // init runs before the picker is set up, but its click handlers use imagePicker only when
        // tapped, and by then it is assigned.
        init();
        // 选择图片
        imagePicker = ImagePicker.getInstance();
        // ImagePicker.getInstance returns a shared instance, so these settings stay in effect for
        // the ImageGridActivity launched later.
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        Integer radius = 140;
        // Converts 140 dp to pixels, e.g. 280 px at a density of 2.0, so the square crop box
        // becomes 560 by 560 px.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(radius*2);
        imagePicker.setFocusHeight(radius*2);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);        //允许裁剪
    }
    /**
     * 创建对话框的方法
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names){
        SelectDialog dialog = new SelectDialog(CircleImageActivity.this, R.style.transparentFrameWindowStyle, listener,names);
        // Showing a dialog on a finishing activity fails with a window error, so show is skipped
        // then; the dialog object is still returned.
        if (!CircleImageActivity.this.isFinishing()){
            dialog.show();
        }
        return dialog;
    }

    private void init() {
        // getExtras() is used directly, so the launcher must supply extras holding "gid" and
        // "grpimg".
        gid = getIntent().getExtras().getString("gid");
        grpimg = getIntent().getExtras().getString("grpimg");
        userToken = SPUtil.getString(this,"userId","");
        changeIv = (ImageView) findViewById(R.id.iv_tb_activity_image_head_change);
        backTv = (TextView) findViewById(R.id.tv_tb_activity_image_head_back);
        saveTv = (TextView) findViewById(R.id.tv_tb_activity_image_head_save);
        imageView = (ImageView) findViewById(R.id.testImage);
        if (!TextUtils.isEmpty(grpimg)) {
            Glide.with(CircleImageActivity.this).load(grpimg).into(imageView);
        }
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPic();
            }
        });
        changeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> names = new ArrayList<>();
                names.add("拍照");
                names.add("相册");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0 and 1 follow the order of names: camera first, then album.
                        switch (position){
                            case 0://点击拍照
                                Intent intent = new Intent(CircleImageActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                                // The camera path sets no output size, so the one last set on the
                                // shared picker applies.
                                startActivityForResult(intent, 100);
                                break;
                            case 1://点击相册
                                // Both output dimensions use the window width, so the saved crop
                                // is square, e.g. 1080 by 1080 px on a window 1080 px wide.
                                imagePicker.setOutPutX(WindowWHUtil.windowWidth(CircleImageActivity.this));//保存文件的宽度。单位像素
                                imagePicker.setOutPutY(WindowWHUtil.windowWidth(CircleImageActivity.this));//保存文件的高度。单位像素
                                Intent intent1 = new Intent(CircleImageActivity.this, ImageGridActivity.class);
                                intent1.putExtra("IMAGES",images);
                                startActivityForResult(intent1, 100);
                                break;
                        }
                    }
                },names);
            }
        });

    }

    private void uploadPic() {
        // Only the first item is used, which fits the single-selection mode set in onCreate.
        hasCompressBt = BitmapUtil.getimage(images.get(0).path);
        // The compressed bitmap is sent inline as Base64 text in the imgurl form field, not as a
        // file part.
        basePic = BitmapUtil.bitmapToBase64(hasCompressBt);
        OkHttpUtils.post().url("https://www.app-host.example/php/qy/?m=Home&c=group&a=editPic")
                .addParams("gid",gid).addParams("imgurl",basePic)
                .addParams("userToken",userToken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CircleImageActivity.this,R.string.http_error_link,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(bean.getCode())) {
                    // Reusing the launching intent as result data gives the caller back its own
                    // extras plus the new "grpimg" URL from the response.
                    Intent intent = getIntent();
                    intent.putExtra("grpimg",bean.getImgurl());
                    setResult(102,intent);
                    finish();
                } else {
                    Toast.makeText(CircleImageActivity.this,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code 1004 is handled; any other result, including a cancelled
        // pick, leaves the screen unchanged.
        if (resultCode == 1004) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // The preview is loaded at 200 by 200 through the picker's Glide-based loader.
                imagePicker.getImageLoader().displayImage(CircleImageActivity.this, images.get(0).path, imageView, 200, 200);
                // Once a picture is held in images, the change control is hidden and save is
                // shown.
                changeIv.setVisibility(View.GONE);
                saveTv.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更换圈子头像页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更换圈子头像页");
        MobclickAgent.onPause(this);
    }
}
