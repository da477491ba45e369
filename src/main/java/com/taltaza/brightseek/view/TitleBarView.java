/*
 * A reusable title bar: a RelativeLayout that inflates R.layout.titlebarview and configures it
 * from XML attributes. The constructor inflates the child views, then reads the attributes into
 * fields and straight into the side texts. It then applies visibility and the background and
 * images, and finally adds the inflated view. The public setters let a screen change the title,
 * images, click listeners and right-text enabled state afterwards.
 */
package com.taltaza.brightseek.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltaza.brightseek.R;

public class TitleBarView extends RelativeLayout {

    /**
     * Stays 0 when tb_background is not set, and setColor applies it anyway, so the default
     * background is transparent.
     */
    private int backgroundColor;
    private Drawable leftDrawable;
    /**
     * Each visibility flag defaults to false when its attribute is absent, so show() makes that
     * child INVISIBLE.
     */
    private boolean isLeftImageshow;
    private boolean isLeftTextshow;
    private Drawable rightDrawable;
    private TextView titleTv;
    private ImageView leftIv;
    private TextView leftTv;
    private TextView rightTv;
    private boolean isRightImageshow;
    private boolean isRightTextshow;
    private boolean isTitleShow;
    private ImageView rightIv;
    private View view;

    public TitleBarView(Context context) {
        this(context,null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initView must run before setAttr, because setAttr writes tb_left_text and tb_right_text
        // straight into leftTv and rightTv. show and setColor come after, because they read the
        // fields setAttr fills.
        view = initView(context);
        setAttr(context,attrs,defStyleAttr);
        show();
        setColor();
        addView(view);
    }

    private void setColor() {
        view.setBackgroundColor(backgroundColor);
        if (leftDrawable!=null){
            leftIv.setImageDrawable(leftDrawable);
        }
        if (rightDrawable!=null){
            rightIv.setImageDrawable(rightDrawable);
        }
    }
    /**
     * An image given by tb_left_image in XML takes priority: this resource is applied only when no
     * XML drawable was supplied.
     */
    public void setLeftIvResource(int drawable){
        if (leftDrawable==null)
        leftIv.setImageResource(drawable);
    }

    public void setRightIvResource(int drawable){
        if (rightDrawable==null)
        rightIv.setImageResource(drawable);
    }

    /**
     * Null or empty titles are ignored, so this cannot clear an existing title.
     */
    public void setText(String titleName){
        if (!TextUtils.isEmpty(titleName)){
            titleTv.setText(titleName);
        }
    }

    public void setLeftImageListener(OnClickListener onClickListener){
        leftIv.setOnClickListener(onClickListener);
    }
    public void setRightImageListener(OnClickListener onClickListener){
        rightIv.setOnClickListener(onClickListener);
    }

    public void setLeftTexthowListener(OnClickListener onClickListener){
        leftTv.setOnClickListener(onClickListener);
    }

    public void setRightTextListener(OnClickListener onClickListener){
        rightTv.setOnClickListener(onClickListener);
    }

    /**
     * Toggles the right text's enabled state, not its focusability, so a disabled right text stops
     * receiving clicks.
     */
    public void setRightFocusable(Boolean flag){
        rightTv.setEnabled(flag);
    }

    /**
     * Hidden children use INVISIBLE rather than GONE, so they still take up their layout space and
     * the title stays positioned as laid out.
     */
    private void show(){
        if (isTitleShow){
            titleTv.setVisibility(VISIBLE);
        }else {
            titleTv.setVisibility(INVISIBLE);
        }
        if (isLeftImageshow){
            leftIv.setVisibility(VISIBLE);
        }else {
            leftIv.setVisibility(INVISIBLE);
        }
        if (isLeftTextshow){
            leftTv.setVisibility(VISIBLE);
        }else {
            leftTv.setVisibility(INVISIBLE);
        }
        if (isRightImageshow){
            rightIv.setVisibility(VISIBLE);
        }else {
            rightIv.setVisibility(INVISIBLE);
        }
        if (isRightTextshow){
            rightTv.setVisibility(VISIBLE);
        }else {
            rightTv.setVisibility(INVISIBLE);
        }
    }

    private void setAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes defStyleAttr and a default style resource of 0, so only the explicit attributes
        // and the theme's style attribute can supply values.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleBarView, defStyleAttr,0);
        // getIndexCount covers only the attributes that actually have values, so an unset
        // attribute leaves its field at its Java default.
        int indexCount = ta.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = ta.getIndex(i);
            // indices follow the order of the TitleBarView styleable attributes
            switch (index){
                case R.styleable.TitleBarView_tb_background: // background color
                    backgroundColor = ta.getColor(index,0);
                    break;

                case R.styleable.TitleBarView_tb_left_image: // left image
                    leftDrawable = ta.getDrawable(index);
                    break;

                case R.styleable.TitleBarView_tb_left_image_show: // left image visibility
                    isLeftImageshow = ta.getBoolean(index,false);
                    break;

                case R.styleable.TitleBarView_tb_left_text: // left text
                    leftTv.setText(ta.getString(index));
                    break;

                case R.styleable.TitleBarView_tb_left_text_show: // left text visibility
                    isLeftTextshow = ta.getBoolean(index,false);
                    break;

                case R.styleable.TitleBarView_tb_right_image: // right image
                    rightDrawable = ta.getDrawable(index);
                    break;

                case R.styleable.TitleBarView_tb_right_image_show: // right image visibility
                    isRightImageshow = ta.getBoolean(index,false);
                    break;

                case R.styleable.TitleBarView_tb_right_text: // right text
                    rightTv.setText(ta.getString(index));
                    break;

                case R.styleable.TitleBarView_tb_right_text_show: // right text visibility
                    isRightTextshow = ta.getBoolean(index,false);
                    break;
                case R.styleable.TitleBarView_tb_title_show: // title visibility
                    isTitleShow = ta.getBoolean(index,false);
                    break;

            }
        }
        // Returns the TypedArray to the framework; no attribute may be read from ta after this.
        ta.recycle();
    }

    private View initView(Context context) {

        // Inflated against this view for layout params but not attached, because the constructor
        // calls addView only after configuring it.
        View view = LayoutInflater.from(context).inflate(R.layout.titlebarview, this,false);

        titleTv = (TextView) view.findViewById(R.id.tv_titlebar_name);
        leftIv = (ImageView) view.findViewById(R.id.iv_titlebar_name_left);
        leftTv = (TextView) view.findViewById(R.id.tv_titlebar_name_left);
        rightTv = (TextView) view.findViewById(R.id.tv_titlebar_name_right);
        rightIv = (ImageView) view.findViewById(R.id.iv_titlebar_name_right);
        return view;
    }
}
