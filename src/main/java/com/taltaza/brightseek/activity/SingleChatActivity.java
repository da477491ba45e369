/*
 * Shows one chat conversation and sends typed text through the Hyphenate chat SDK (EMClient).
 * onCreate reads the peer or group id and chatType from the Intent, copies the conversation's
 * stored messages into messageList, and binds them through an ArrayAdapter that aligns each row by
 * sender. sendMessage appends each outgoing message to that same list, so the list, the adapter
 * and the ListView share one state that must change together. onResume and onPause report the page
 * to Umeng analytics.
 */
package com.taltaza.brightseek.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.taltaza.brightseek.R;
import com.taltaza.brightseek.util.CustomToast;
import com.taltaza.brightseek.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//聊天界面,chatType 1 单聊, 2 圈子群聊
public class SingleChatActivity extends AppCompatActivity {
    private TitleBarView tb;
    private ListView listView;
    private EditText contentEt;
    private TextView sendTv;
    private String toChatId;
    private int chatType;
    /**
     * Backing list handed to the adapter. It starts empty and then holds the stored history plus
     * messages sent from this screen; messages received while the screen is open are not added to
     * it by this class.
     */
    private List<EMMessage> messageList = new ArrayList<>();
    private ArrayAdapter<EMMessage> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
        toChatId = getIntent().getStringExtra("userId");
        // chatType falls back to 1 (one-to-one) when the extra is missing. Only the value 2
        // switches the title and the outgoing chat type to group mode.
        chatType = getIntent().getIntExtra("chatType", 1);
        tb = (TitleBarView) findViewById(R.id.tb_activity_single_chat);
        listView = (ListView) findViewById(R.id.lv_activity_single_chat);
        contentEt = (EditText) findViewById(R.id.et_activity_single_chat);
        sendTv = (TextView) findViewById(R.id.tv_activity_single_chat_send);
        tb.setText(chatType == 2 ? "群聊" : "聊天");
        tb.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Loads local history only. A null result, meaning no stored conversation, leaves the list
        // empty.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatId);
        if (conversation != null) {
            messageList.addAll(conversation.getAllMessages());
        }
        // Read once, so every row compares its sender against the same logged-in user id.
        final String currentUser = EMClient.getInstance().getCurrentUser();
        adapter = new ArrayAdapter<EMMessage>(this, R.layout.item_single_chat, messageList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row layout must be a single TextView, because the view built by the
                // superclass is cast to one directly.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                EMMessage message = messageList.get(position);
                textView.setText(((EMTextMessageBody) message.getBody()).getMessage());
                //自己发的靠右,对方的靠左
                textView.setGravity(currentUser != null && currentUser.equals(message.getFrom()) ? Gravity.RIGHT : Gravity.LEFT);
                return textView;
            }
        };
        listView.setAdapter(adapter);
        // The newest message is the last element, so selecting size - 1 scrolls to the bottom.
        listView.setSelection(messageList.size() - 1);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
    }

    /**
     * Trims the input and rejects blank text with a toast. Otherwise it sends the message and
     * appends the same message object locally so it appears at once.
     */
    private void sendMessage() {
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast("请输入内容哦", this);
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatId);
        // The message is one-to-one unless told otherwise, so the group type has to be set here,
        // before the message is handed to the SDK on the next step.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.add(message);
        // The list is changed directly rather than through adapter.add, so the adapter must be
        // told explicitly to redraw.
        adapter.notifyDataSetChanged();
        listView.setSelection(messageList.size() - 1);
        // The field is cleared last, because its text has already been captured in content.
        contentEt.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end calls bracket the time the page is visible. onPause must use the same page
        // label so the two calls pair up.
        MobclickAgent.onPageStart("聊天页");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("聊天页");
        MobclickAgent.onPause(this);
    }
}
