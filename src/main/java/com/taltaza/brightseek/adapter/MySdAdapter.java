/*
 * Backs the user's list of audit submissions, with one swipeable row for each ExamineinfoBean in a
 * list shared with the caller. getView binds the title, content, upload time and picture, plus a
 * two-line status label chosen by the status string "0", "1" or "2". For status "2", the lower
 * label opens a dialog showing the stored reason. Tapping a row opens the detail screen with the
 * item's nid, and the delete icon closes the swipe menu and asks for confirmation through
 * showDialog. Confirming posts a delete keyed by zid: code "200" removes the row, while "40945"
 * and every other code only show a toast.
 */
package com.taltaza.brightseek.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.ECDetailActivity;
import com.taltaza.brightseek.bean.MyAuditBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.taltaza.brightseek.view.SwipeMenuLayout;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 我的审核界面adapter
 */
public class MySdAdapter extends BaseAdapter {


    /**
     * These fields belong to the latest delete confirmation, and showDialog reassigns them on
     * every call. upLoadDeleExamine dismisses alertDialog, so it relies on showDialog having set
     * it.
     */
    private TextView negativeTv;
    private TextView positiveTv;
    private TextView contentTv;
    private AlertDialog alertDialog;

    /**
     * This is the caller's list reference itself, so addBean and deletions change the caller's
     * list too.
     */
    private List<MyAuditBean.ExamineinfoBean> bean;
    private Context context;
    /**
     * The reason dialog is kept apart from alertDialog, and only its own two buttons in
     * showMyDialog dismiss it.
     */
    private Dialog dialog;
    private LayoutInflater inflater;
    /**
     * data may be null, and getCount then reports zero rows.
     */
    public MySdAdapter(Context context, List<MyAuditBean.ExamineinfoBean> data) {
        this.context = context;
        this.bean = data;
        inflater=LayoutInflater.from(context);
    }

//添加需要的数据
    public void addBean(List<MyAuditBean.ExamineinfoBean> beans) {
        // Appends after the existing rows and redraws, so earlier positions are unchanged.
        bean.addAll(beans);
        notifyDataSetChanged();
    }

    //返回数据有多少个
    @Override
    public int getCount() {
        return bean != null ? bean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView=convertView;
        if (itemView==null){
            // The layout root must be a SwipeMenuLayout, because itemView is cast to it further
            // down.
            itemView = inflater.inflate(R.layout.item_activity_my_audit, parent, false);
            holder=new ViewHolder();
            holder.timeTv= (TextView) itemView.findViewById(R.id.tv_item_activity_my_audit_time);
            holder.titleTv=(TextView) itemView.findViewById(R.id.tv_item_activity_my_audit_article_title);
            holder.contentTv= (TextView) itemView.findViewById(R.id.tv_item_activity_my_audit_article_content);
            holder.articleIv= (ImageView) itemView.findViewById(R.id.iv_item_activity_my_audit_article_pic);
            holder.deleteIv= (ImageView) itemView.findViewById(R.id.iv_item_activity_my_audit_delete);
            holder.llContent=(LinearLayout)itemView.findViewById(R.id.ll_item_activity_my_audit);
            holder.topTv=(TextView)itemView.findViewById(R.id.tv_item_activity_my_audit_top);
            holder.bottomTv=(TextView)itemView.findViewById(R.id.tv_item_activity_my_audit_bottom);
            itemView.setTag(holder);
        }else {
            holder= (ViewHolder) itemView.getTag();
        }
        // Rows with an empty picture URL show no picture, whatever a recycled row last loaded.
        if(!TextUtils.isEmpty(bean.get(position).getPic())){
            Picasso.with(context).load(bean.get(position).getPic()).into(holder.articleIv);
        }else{
            holder.articleIv.setImageDrawable(null);
        }

        // The status is compared with the literal first, so a null status matches no branch
        // instead of throwing.
        if("0".equals(bean.get(position).getStatus())){
            holder.topTv.setText("等待");
            holder.bottomTv.setText("审核");
            holder.topTv.setTextColor(Color.parseColor("#fbbe06"));
            holder.bottomTv.setTextColor(Color.parseColor("#fbbe06"));
        }else if("1".equals(bean.get(position).getStatus())){
            holder.topTv.setText("审核");
            holder.bottomTv.setText("通过");
            holder.topTv.setTextColor(Color.parseColor("#3bcf65"));
            holder.bottomTv.setTextColor(Color.parseColor("#3bcf65"));
        }else if("2".equals(bean.get(position).getStatus())){
            holder.topTv.setText("未通过");
            holder.bottomTv.setText("原因");
            holder.topTv.setTextColor(Color.parseColor("#db212f"));
            holder.topTv.setPadding(0,0,0,11);
            holder.bottomTv.setTextColor(Color.parseColor("#215fdb"));
        }
        holder.timeTv.setText(bean.get(position).getUoloadtime());
        holder.contentTv.setText(bean.get(position).getContent());
        holder.titleTv.setText(bean.get(position).getTitle());
        //点击查看原因
        holder.bottomTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read again when clicked, so although every row gets this listener,
                // only status "2" rows respond. An empty reason shows a toast instead of an empty
                // dialog.
                if("2".equals(bean.get(position).getStatus())) {
                    if(!TextUtils.isEmpty(bean.get(position).getReason())) {
                        showMyDialog(position);
                    }else {
                        Toast.makeText(context,"这个圈主太任性没有填写原因",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //setLeftSwipe(true) 开启左滑删除 .setIos(true)设置删除时候动画
        ((SwipeMenuLayout) itemView).setIos(true)
                .setLeftSwipe(true);

        // The detail screen receives the nid, while the delete request sends the zid.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ECDetailActivity.class);
                intent.putExtra("contentId",bean.get(position).getNid());
                context.startActivity(intent);
            }
        });
        //点击删除，关闭侧滑菜单并弹出确认框
        final View finalConvertView = itemView;
        // finalConvertView lets the listener close this row's swipe menu before the confirmation
        // dialog opens.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout)finalConvertView).quickClose();
                showDialog("要删除这条审核数据吗?",position);
            }
        });
        return itemView;
    }

    /**
     * Caches one row's child views, including the two status labels, and is stored as the row's
     * tag.
     */
    class ViewHolder{
        private TextView timeTv,titleTv,
                contentTv,
                topTv,bottomTv;
        private ImageView articleIv;
        private ImageView deleteIv;
        private LinearLayout llContent;
    }

    /**
     * Builds a fresh reason dialog on each call, sized the same way as the confirmation dialog.
     */
    private void showMyDialog(int position){
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_reason,null);
        dialog=new AlertDialog.Builder(context).create();
        dialog.show();//AlertDialog在调用show()之后才会有实例
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        // The width is 73% of the window width; for example, 720 px gives (int)(0.73*720) = 525
        // px.
        int wid= (int) (0.73*WindowWHUtil.windowWidth(context));
        dialog.getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView knowTv=(TextView)view.findViewById(R.id.tv_dialog_reason_know);
        ImageView exitIV=(ImageView)view.findViewById(R.id.iv_dialog_reason_exit);
        TextView reasonTv=(TextView)view.findViewById(R.id.tv_dialog_reason_content);
        // The reason is read from the bean at this position when the dialog opens.
        reasonTv.setText(bean.get(position).getReason());
        // The "know" text and the exit icon behave the same way: each only dismisses the dialog.
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        exitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 删除网络请求
     */
    private void upLoadDeleExamine(final int position) {
        // The bean itself is kept so the later remove(examine) drops it by equality, even if rows
        // have shifted since the request was sent.
        final MyAuditBean.ExamineinfoBean examine = bean.get(position);
        // The token comes from preferences under "userId" with an empty default, and zid
        // identifies the submission to delete.
        OkHttpUtils
                .post()
                .url("https://api.app.example/php/qy/?m=Home&c=info&a=delexamine")
                .addParams("userToken", SPUtil.getString(context,"userId",""))
                .addParams("zid",bean.get(position).getZid())
                .build()
                .execute(new StringCallback() {
                    // On a network failure only the confirmation closes; no toast is shown and the
                    // list is unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    //有请求时提示框取消
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // The confirmation closes before the code is checked, so it closes
                        // whatever the result.
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        //根据返回状态码处理
                        if ("200".equals(responseBean.getCode())) {
                            // Only "200" removes the row. "40945" gets its own toast saying the
                            // circle owner has not handled the item yet, and any other code gets
                            // the generic failure toast.
                            bean.remove(examine);
                            notifyDataSetChanged();
                        }else if("40945".equals(responseBean.getCode())){
                            Toast.makeText(context,"圈主还未处理暂时不能删除哦",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * 删除审核数据的确认框
     */
    private void showDialog(String content, final int position) {
        // Creates a new confirmation dialog on each call and reassigns the view fields and
        // alertDialog, so the callbacks of a later request dismiss this dialog.
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_circle_detail,null);
        negativeTv=(TextView)view.findViewById(R.id.tv_dialog_negative);
        positiveTv=(TextView)view.findViewById(R.id.tv_dialog_positive);
        contentTv=(TextView) view.findViewById(R.id.tv_dialog_circle_detail);
        alertDialog=new AlertDialog.Builder(context).create();
        contentTv.setText(content);
        // The custom view is set after show(), so AlertDialog's own first-show layout does not
        // replace it.
        alertDialog.show();//AlertDialog在调用show()之后才会有实例
        alertDialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
                .getAttributes();
        // Uses the same 73%-of-window width as the reason dialog, with a wrapped height.
        int wid= (int) (0.73*WindowWHUtil.windowWidth(context));
        alertDialog.getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the dialog open; the request's callback closes it.
                upLoadDeleExamine(position);
            }
        });
    }


}
