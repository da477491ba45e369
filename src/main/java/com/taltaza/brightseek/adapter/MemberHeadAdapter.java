/*
 * Shows a group's managers as swipeable rows with avatar, nickname and a fixed role label, and
 * lets the viewer demote one. It mirrors the member adapter, but the promote icon is hidden and
 * the dismiss icon drives the action. Tapping the row opens PersonCircleActivity for the manager's
 * uid. Tapping the dismiss icon opens a confirm dialog whose positive button posts gid and uid to
 * the downLevel action. On a "200" reply the dialog closes and the OnMyRefreshListener fires so
 * the host can reload both lists.
 */
package com.taltaza.brightseek.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltaza.brightseek.OnMyRefreshListener;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.activity.PersonCircleActivity;
import com.taltaza.brightseek.bean.MemberBean;
import com.taltaza.brightseek.bean.ResponseBean;
import com.taltaza.brightseek.util.JsonUtil;
import com.taltaza.brightseek.util.SPUtil;
import com.taltaza.brightseek.util.WindowWHUtil;
import com.taltaza.brightseek.view.MemLayout;
import com.taltaza.brightseek.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class MemberHeadAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<MemberBean.ManagerBean> managerBeen;
    /**
     * Notified only after a successful demotion; a null listener is skipped.
     */
    OnMyRefreshListener listener;
    private TextView negativeTv;
    private TextView positiveTv;
    private TextView contentTv;
    /**
     * Holds the dialog from the latest showMyDialog call; upLoadFire's callback dismisses this
     * one.
     */
    private AlertDialog dialog;
    /**
     * Row swipe state shared by all rows: "open", "close", or null/other for no change.
     */
    private String flag;
    /**
     * Group id posted with each demotion request.
     */
    private String gid;

    public void setListener(OnMyRefreshListener listener) {
        this.listener = listener;
    }

    public MemberHeadAdapter(Context context, List<MemberBean.ManagerBean> lists, String gid) {
        this.context = context;
        managerBeen = lists;
        this.gid = gid;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the swipe state, then triggers a rebind so each visible row applies it.
     */
    public void setOpen(String flag) {
        this.flag = flag;
        notifyDataSetChanged();
    }
    /**
     * Mutates the constructor's list in place, so the caller sees the added managers.
     */
    public void addBean(List<MemberBean.ManagerBean> lists) {
        managerBeen.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null list means an empty list view.
        return managerBeen != null ? managerBeen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return managerBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positional id; it shifts when rows are added.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Shares the member row layout, whose root must be a MemLayout for the casts below.
            convertView = inflater.inflate(R.layout.item_activity_member, parent, false);
            holder = new ViewHolder();
            holder.authorNameTv = (TextView) convertView.findViewById(R.id.tv_item_activity_member_name);
            holder.identityTv = (TextView) convertView.findViewById(R.id.tv_item_activity_member_power);
            holder.adPic = (RoundImageView) convertView.findViewById(R.id.riv_item_activity_member_pic);
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_item_activity_member);
            holder.fireIv = (ImageView) convertView.findViewById(R.id.iv_item_activity_member_upload);
            holder.upIv = (ImageView) convertView.findViewById(R.id.iv_item_activity_member_promotion);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Managers cannot be promoted further, so the promote icon is hidden on each bind,
        // including recycled rows.
        holder.upIv.setVisibility(View.GONE);
        // A null or empty headimg shows the default avatar, which also overwrites any picture left
        // from a recycled row.
        if (!TextUtils.isEmpty(managerBeen.get(position).getHeadimg())) {
            Picasso.with(context).load(managerBeen.get(position).getHeadimg()).into(holder.adPic);
        } else {
            holder.adPic.setImageResource(R.drawable.person_defult_2x);
        }

        holder.authorNameTv.setText(managerBeen.get(position).getNickname());
        holder.identityTv.setText("管理员");
        holder.authorNameTv.setText(managerBeen.get(position).getNickname());
            ((MemLayout) convertView).setSwipeEnable(false);
        // Re-applied on each bind, so rows entering the screen match the current flag.
        if ("close".equals(flag)) {
           ((MemLayout) convertView).smoothClose();
        } else if ("open".equals(flag)) {
            ((MemLayout) convertView).setLeftSwipe(false);
            ((MemLayout) convertView).smoothAll();
        }
        // Captures the final position so a recycled row opens the manager it now shows.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonCircleActivity.class);
                intent.putExtra("sendUid",managerBeen.get(position).getUid());
                context.startActivity(intent);
            }
        });
        holder.fireIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 3 is the demotion case handled in showMyDialog.
                showMyDialog("你确定要卸任该管理员吗?", managerBeen.get(position).getUid(), 3);
            }
        });
        return convertView;
    }

    /**
     * Inflates the shared confirm layout and shows it. Cancel just dismisses. Confirm runs the
     * action chosen by flag and leaves the dialog up until the server succeeds.
     */
    private void showMyDialog(String content, final String uid, final int flag) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_circle_detail, null);
        negativeTv = (TextView) view.findViewById(R.id.tv_dialog_negative);
        positiveTv = (TextView) view.findViewById(R.id.tv_dialog_positive);
        contentTv = (TextView) view.findViewById(R.id.tv_dialog_circle_detail);
        dialog = new AlertDialog.Builder(context).create();
        contentTv.setText(content);
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().getAttributes();
        // A window width of 720 px gives (int) (0.73 * 720) = 525 px for the dialog width; height
        // wraps the content.
        int wid = (int) (0.73 * WindowWHUtil.windowWidth(context));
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
                // Only flag 3 triggers a request; other values make confirm a no-op.
                if (flag==3){
                    upLoadFire(uid);
                }
            }
        });
    }

    private void upLoadFire(String uid) {
        // Sends the saved "userId" preference (empty if missing) as userToken with the group id
        // and the manager's uid.
        OkHttpUtils
                .post()
                .url("https://www.server.example/php/qy/?m=Home&c=grpuser&a=downLevel")
                .addParams("userToken", SPUtil.getString(context, "userId", ""))
                .addParams("gid", gid)
                .addParams("uid", uid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.http_error_link, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ResponseBean bean = JsonUtil.parseJsonToBean(response, ResponseBean.class);
                        // On "200" the dialog is closed and the host is asked to refresh. Any
                        // other code keeps the dialog and shows the failure toast.
                        if ("200".equals(bean.getCode())) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onClick();
                            }
                        } else {
                            Toast.makeText(context, R.string.http_faile_link, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Row view cache stored as the convertView tag. blackIv and deleteIv are not bound.
     */
    class ViewHolder {
        private RoundImageView adPic;
        private TextView authorNameTv;
        private TextView identityTv;
        private ImageView blackIv;
        private ImageView fireIv;
        private ImageView upIv;
        private LinearLayout llContent;
        private ImageView deleteIv;

    }
}
