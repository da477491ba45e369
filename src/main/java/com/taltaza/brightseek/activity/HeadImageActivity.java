/*
 * Lets the user replace their avatar. It shows the stored picture and opens a camera-or-album
 * dialog that launches the image picker with single selection and a rectangular crop. The picked
 * image is previewed and uploaded on save. Picked items come back through onActivityResult into
 * the images field, which uploadPic later reads. A successful upload stores the returned image URL
 * locally, sets result 102 and closes the screen.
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

//更换用户头像
public class HeadImageActivity extends AppCompatActivity {
    private TextView backTv;
    private TextView saveTv;
    private ImageView changeIv;
    private ImagePicker imagePicker;
    private ImageView imageView;
    /**
     * This stays null until the picker returns. It then holds the picked item, and it is passed
     * back to the album picker as the current selection.
     */
    private ArrayList<ImageItem> images = null;
    /**
     * This is read from the stored "userId" value and sent as the userToken form field.
     */
    private String userToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_head);
        init();
        // 选择图片
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // Converts 140dp to pixels for the current density, and the crop frame is twice that on
        // each side. For example, on a 3x screen 140dp is 420px, so the frame is 840 by 840
        // pixels.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(radius * 2);
        imagePicker.setFocusHeight(radius * 2);
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);        //允许裁剪
    }

    private void init() {
        userToken = SPUtil.getString(this, "userId", "");
        String userPic = SPUtil.getString(this, "userPic", "");
        changeIv = (ImageView) findViewById(R.id.iv_tb_activity_image_head_change);
        backTv = (TextView) findViewById(R.id.tv_tb_activity_image_head_back);
        saveTv = (TextView) findViewById(R.id.tv_tb_activity_image_head_save);
        imageView = (ImageView) findViewById(R.id.testImage);
        // If no picture has been saved the value is empty, and the layout's own image is left in
        // place.
        if (!TextUtils.isEmpty(userPic)) {
            Glide.with(this).load(userPic).into(imageView);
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
                SelectDialog dialog = new SelectDialog(HeadImageActivity.this, R.style.transparentFrameWindowStyle,
                        new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(HeadImageActivity.this, ImageGridActivity.class);
                        // Position 0 is the first name added, the camera option; any other
                        // position opens the album.
                        if (position == 0) {
                            intent.putExtra("TAKE", true); // 直接打开相机
                        } else {
                            // The same value from WindowWHUtil.windowWidth is used for both output
                            // sides, so the cropped output is square.
                            imagePicker.setOutPutX(WindowWHUtil.windowWidth(HeadImageActivity.this));
                            imagePicker.setOutPutY(WindowWHUtil.windowWidth(HeadImageActivity.this));
                            intent.putExtra("IMAGES", images);
                        }
                        // onActivityResult acts only on request code 100.
                        startActivityForResult(intent, 100);
                    }
                }, names);
                // This avoids showing a dialog on an activity that is already finishing.
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    private void uploadPic() {
        // Only the first picked item is uploaded. BitmapUtil.getimage loads it, and the bitmap
        // goes through BitmapUtil.bitmapToBase64 into the imgurl form field.
        Bitmap bitmap = BitmapUtil.getimage(images.get(0).path);
        OkHttpUtils.post().url("https://www.app-server.example/php/qy/?m=Home&c=user&a=updpic")
                .addParams("imgurl", BitmapUtil.bitmapToBase64(bitmap))
                .addParams("userToken", userToken)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(HeadImageActivity.this, R.string.http_error_link, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Only a body with code "200" counts as success. Any other code shows the failure
                // toast and leaves the screen open.
                ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                if ("200".equals(bean.getCode())) {
                    // Saves the returned URL under "userPic", which init reads on later visits.
                    // setResult must come before finish so the caller receives 102.
                    SPUtil.putString(HeadImageActivity.this, "userPic", bean.getImgurl());
                    setResult(102);
                    finish();
                } else {
                    Toast.makeText(HeadImageActivity.this, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 1004 for request 100 when data is present; any other result
        // leaves the preview and buttons as they were.
        if (resultCode == 1004 && data != null && requestCode == 100) {
            images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Shows the local file through GlideImageLoader, which does not use the 200 by 200
            // size.
            imagePicker.getImageLoader().displayImage(this, images.get(0).path, imageView, 200, 200);
            // Swaps the change button for the save button, now that there is an image to upload.
            changeIv.setVisibility(View.GONE);
            saveTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更换头像页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更换头像页");
        MobclickAgent.onPause(this);
    }
}
