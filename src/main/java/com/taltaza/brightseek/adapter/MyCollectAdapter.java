/*
 * Backs the list of the user's collected articles, with one swipeable row for each CollectinfoBean
 * in a list shared with the caller. getView fills each row from the bean at its position. Tapping
 * the row body opens the detail screen with that item's content id. Tapping the delete icon closes
 * the swipe menu and opens a confirmation dialog. Confirming posts a delete request with the
 * stored user token, and only a response code of "200" removes the row and redraws. The dialog and
 * its text views are fields that are replaced on each showMyDialog call, and the request callbacks
 * dismiss whichever dialog is current.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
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
import com.taltaza.brightseek.bean.MyCollectBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.taltaza.brightseek.view.RoundImageView;
import com.taltaza.brightseek.view.SwipeMenuLayout;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 我的收藏界面adapter
 */
public class MyCollectAdapter extends BaseAdapter {

    /**
     * These four fields belong to the latest confirmation dialog, and showMyDialog reassigns them
     * on every call. The request callbacks read dialog to dismiss it, so a delete request depends
     * on showMyDialog having run first.
     */
    private TextView negativeTv;
    private TextView positiveTv;
    private TextView contentTv;
    private AlertDialog dialog;
    /**
     * This is the caller's own list reference, not a copy, so addBean and successful deletions
     * change the same list the caller holds.
     */
    private List<MyCollectBean.CollectinfoBean> collectBeen;
    private Context context;
    private LayoutInflater inflater;
    /**
     * data may be null, and getCount then reports zero rows.
     */
    public MyCollectAdapter(Context context, List<MyCollectBean.CollectinfoBean> data) {
        this.context = context;
        this.collectBeen = data;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Appends a page of beans after the existing ones and redraws, so rows already shown keep
     * their positions.
     */
    public void addBean(List<MyCollectBean.CollectinfoBean> beans){
        collectBeen.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectBeen != null ? collectBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return collectBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts when a row above it is removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView=convertView;
        if (itemView==null){
            // The layout root must be a SwipeMenuLayout, because itemView is cast to it further
            // down.
            itemView=inflater.inflate(R.layout.item_activity_my_collect,parent,false);
            holder=new ViewHolder();
            holder.timeTv= (TextView) itemView.findViewById(R.id.tv_item_activity_my_collection_time);
            holder.titleTv=(TextView) itemView.findViewById(R.id.tv_item_activity_my_collect_article_title);
            holder.contentTv= (TextView) itemView.findViewById(R.id.tv_item_activity_my_collect_article_content);
            holder.authorNameTv= (TextView) itemView.findViewById(R.id.tv_item_activity_my_collection_author_name);
            holder.authorIv= (RoundImageView) itemView.findViewById(R.id.riv_item_activity_my_collection_author_pic);
            holder.articleIv= (ImageView) itemView.findViewById(R.id.iv_item_activity_my_collect_article_pic);
            holder.deleteIv= (ImageView) itemView.findViewById(R.id.iv_popup_my_collect_delete);
            holder.llContent=(LinearLayout)itemView.findViewById(R.id.ll_item_activity_my_collect);
            itemView.setTag(holder);
        }else{
            holder= (ViewHolder) itemView.getTag();
        }
        // Rows with an empty picture URL show no picture, whatever a recycled row last loaded.
        if(!TextUtils.isEmpty(collectBeen.get(position).getPic())){
            Picasso.with(context).load(collectBeen.get(position).getPic()).into(holder.articleIv);
        }else{
            holder.articleIv.setImageDrawable(null);
        }
        // A missing avatar falls back to the default person drawable, so a recycled row never
        // keeps another author's picture.
        if(!TextUtils.isEmpty(collectBeen.get(position).getHeadimg())){
            Picasso.with(context).load(collectBeen.get(position).getHeadimg()).into(holder.authorIv);
        }else{
            holder.authorIv.setImageResource(R.drawable.person_defult_2x);
        }
        holder.authorNameTv.setText(collectBeen.get(position).getNickname());
        holder.timeTv.setText(collectBeen.get(position).getTime());
        holder.contentTv.setText(collectBeen.get(position).getContent());
        holder.titleTv.setText(collectBeen.get(position).getTitle());
        //设置可滑动
        ((SwipeMenuLayout) itemView).setIos(true)
                .setLeftSwipe(true);
        //点击item跳转到详情
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, and the click reads the bean at that
                // index when it fires.
                Intent intent = new Intent(context,ECDetailActivity.class);
                intent.putExtra("contentId",collectBeen.get(position).getContentid());
                context.startActivity(intent);
                }
        });
        //点击删除，关闭侧滑菜单并弹出确认框
        final View finalConvertView = itemView;
        // finalConvertView gives the listener the row's swipe layout, and quickClose runs before
        // the dialog so the row does not stay slid open behind it.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuLayout)finalConvertView).quickClose();
                showMyDialog("你确定要删除该帖子吗?",position);
            }
        });
        return itemView;
    }

    /**
     * Caches one row's child views; it is stored as the row's tag and read back when the row is
     * recycled.
     */
    class ViewHolder{
        private TextView timeTv,titleTv,contentTv,authorNameTv;
        private RoundImageView authorIv;
        private ImageView articleIv;
        private ImageView deleteIv;
        private LinearLayout llContent;
    }
    /**
     * The row is taken when the request is sent, so the response removes that row even if the list
     * changed in between.
     */
    private void upLoadDeleColl(final int position) {
        // List.remove(Object) later drops the first element equal to this bean, not the element at
        // the old index.
        final MyCollectBean.CollectinfoBean collect = collectBeen.get(position);
        // The token is read from preferences under "userId" with an empty default, and nid is the
        // row's content id.
        OkHttpUtils
                .post()
                .url("https://api.app.example/php/qy/?m=Home&c=news&a=dcollect")
                .addParams("userToken", SPUtil.getString(context,"userId",""))
                .addParams("nid",collectBeen.get(position).getContentid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the confirmation first, so it closes whether the
                        // request fails or returns.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // On a network error the list is left unchanged and only a toast is shown.
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Any code other than "200" leaves the list as it is and shows the failure
                        // toast.
                        ResponseBean responseBean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        if ("200".equals(responseBean.getCode())) {
                            collectBeen.remove(collect);
                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(context,R.string.http_faile_link,Toast.LENGTH_SHORT).show();
                        }

                    }
                });
   }
    /**
     * Builds a new dialog on each call from the circle-detail layout, showing the given prompt
     * text.
     */
    private void showMyDialog(String content,final int position){
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_circle_detail,null);
        negativeTv=(TextView)view.findViewById(R.id.tv_dialog_negative);
        positiveTv=(TextView)view.findViewById(R.id.tv_dialog_positive);
        contentTv=(TextView) view.findViewById(R.id.tv_dialog_circle_detail);
        dialog=new AlertDialog.Builder(context).create();
        contentTv.setText(content);
        // setContentView runs after show() because AlertDialog installs its own layout on first
        // show, which would otherwise replace the custom view.
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        // The width is 73% of the window width; for example, 1080 px gives (int)(0.73*1080) = 788
        // px, and the height wraps the content.
        int wid= (int) (0.73*WindowWHUtil.windowWidth(context));
        dialog.getWindow().setLayout(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no request is sent.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not close the dialog here; it stays open until the request's
                // callback dismisses it.
                upLoadDeleColl(position);
            }
        });
        }
}
