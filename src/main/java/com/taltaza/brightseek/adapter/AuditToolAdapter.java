/*
 * Shows posts waiting for pin-to-top review, each with its title, content, pin time, fee and
 * picture, plus pass and reject actions. Reject opens NoPassActivity with the item's tid. Pass
 * first opens a confirmation dialog built by showMyDialog. Its confirm button calls upLoadPass,
 * which posts the tid and the stored token and, on code "200", removes that item and refreshes.
 * The dialog is kept in a field so that the network callbacks can close it.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.NoPassActivity;
import com.taltaza.brightseek.bean.AuditToolBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class AuditToolAdapter extends BaseLvAdapter<AuditToolBean.ToplistBean> {


    /**
     * This is the list object the base adapter counts, so removing an item here drops a row.
     */
    private List<AuditToolBean.ToplistBean> bean;
    private Context context;

    public AuditToolAdapter(Context context, int layoutId, List<AuditToolBean.ToplistBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
        this.bean = mData;
        notifyDataSetChanged();
    }

    /**
     * Appends further items to the shared list and refreshes.
     */
    public void addBean(List<AuditToolBean.ToplistBean> mData) {
        bean.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    protected void convertView(BaseLvViewHolder viewHolder, final int i) {
        TextView passTv = viewHolder.setText(R.id.tv_item_activity_tool_audit_pass, "通过");
        TextView noPassTv = viewHolder.setText(R.id.tv_item_activity_tool_audit_nopass, "驳回");
        viewHolder.setText(R.id.tv_item_activity_tool_audit_article_content, bean.get(i).getContent());
        viewHolder.setText(R.id.tv_item_activity_tool_audit_article_title, bean.get(i).getTitle());
        viewHolder.setText(R.id.tv_item_activity_tool_audit_article_time, "置顶时间: "+bean.get(i).getTime());
        viewHolder.setText(R.id.tv_item_activity_tool_audit_article_money, "置顶费用 :  "+bean.get(i).getValue()+"¥");
        ImageView articleIv = viewHolder.bindImageView(R.id.iv_item_activity_tool_audit_article_pic);
        // With no picture the image is cleared, so a reused row does not keep the previous item's
        // picture.
        if (!TextUtils.isEmpty(bean.get(i).getPic())) {
            Picasso.with(context).load(bean.get(i).getPic()).into(articleIv);
        } else {
            articleIv.setImageDrawable(null);
        }
        passTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyDialog("您确定要通过该审核吗?", i);
            }
        });
        noPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejection is handled in NoPassActivity, and only the tid is passed along.
                Intent intent = new Intent(context, NoPassActivity.class);
                intent.putExtra("tid", bean.get(i).getTid());
                context.startActivity(intent);
            }
        });
    }

    //通过审核
    private void upLoadPass(final int i) {
        // The bean is taken before the request, so the same object is removed even if positions
        // shift before the reply arrives.
        final AuditToolBean.ToplistBean top = bean.get(i);
        OkHttpUtils.post()
                .url("https://app.example/php/qy/?m=Home&c=news&a=toppass")
                .addParams("tid", bean.get(i).getTid())
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog stays open while the request runs and is closed on failure or
                        // on a response.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // Any code other than "200" leaves the item listed and shows no message.
                        if ("200".equals(responseBean.getCode())) {
                            bean.remove(top);
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * The views and the dialog are replaced on every showMyDialog call, and the callbacks use
     * whichever dialog was built last.
     */
    private TextView negativeTv;
    private TextView positiveTv;
    private TextView contentTv;
    private AlertDialog dialog;

    private void showMyDialog(String content, final int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_circle_detail, null);
        negativeTv = (TextView) view.findViewById(R.id.tv_dialog_negative);
        positiveTv = (TextView) view.findViewById(R.id.tv_dialog_positive);
        contentTv = (TextView) view.findViewById(R.id.tv_dialog_circle_detail);
        dialog = new AlertDialog.Builder(context).create();
        contentTv.setText(content);
        // The custom view is set after show(), so it fills the dialog window that show() created.
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().getAttributes();
        // The dialog width is 73% of the window width, so 1080 px gives 788 px; the height wraps
        // the content.
        int wid = (int) (WindowWHUtil.windowWidth(context) * 0.73);
        dialog.getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not close the dialog itself; the callbacks in upLoadPass do that
                // when the request ends.
                upLoadPass(i);
            }
        });
    }
}
