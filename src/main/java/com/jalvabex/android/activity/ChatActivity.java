/*
 * Runs a one-to-one text chat with the account passed as extra "userId", through the chat client
 * singleton. onCreate wires the views, logs the current user in when needed, registers this
 * activity as a message listener and loads the history. Each incoming message that involves this
 * peer triggers refresh, which reloads the whole conversation from the chat manager into the list
 * that the adapter reads. The listener is removed in onDestroy. chatUser and loginChat are static
 * so that the conversation list and the main screen can reuse them.
 */
package com.jalvabex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;
import com.jalvabex.android.application.GlobalVariables;
import com.jalvabex.android.utils.L;
import com.jalvabex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服聊天：和 extra "userId"（对方的聊天账号）一对一收发文字消息
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMMessageListener {
    private ImageView iv_title_left;
    private TextView tv_title;
    private ListView lv_messages;
    private EditText et_message;
    private TextView tv_send;
    /**
     * The peer's chat account, taken from the intent; every lookup, send and read mark is keyed by
     * it.
     */
    private String peer;
    /**
     * refresh replaces this list rather than appending to it, and the adapter reads the field on
     * each call, so the new list is seen after notifyDataSetChanged.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;

    /**
     * 当前用户的聊天账号："fantuantuan" + 用户id + 小写角色
     */
    static String chatUser(GlobalVariables application) {
        // A null role counts as empty. For user id 12 the account is the literal prefix plus "12"
        // when the role is null, and the prefix plus "12g" when the role is "G".
        String role = application.getUserRole() == null ? "" : application.getUserRole();
        return "fantuantuan" + application.getUserId() + role.toLowerCase();
    }

    /**
     * 聊天账号不是当前用户时先登录（登录立即生效，结果回调在主线程）
     */
    static void loginChat(final GlobalVariables application) {
        String user = chatUser(application);
        // Does nothing when the client is already signed in as this account, so every screen can
        // call it on start without a second login.
        if (user.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        // The application serves as the toast context because it outlives any single activity that
        // triggered the login.
        EMClient.getInstance().login(user, application.getPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                L.e("EMClient", "login onSuccess");
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.showShort(application, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                L.e("EMClient", "login onProgress " + status);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        iv_title_left = findViewById(R.id.iv_title_left);
        tv_title = findViewById(R.id.tv_title);
        lv_messages = findViewById(R.id.lv_messages);
        et_message = findViewById(R.id.et_message);
        tv_send = findViewById(R.id.tv_send);
        iv_title_left.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        peer = getIntent().getStringExtra("userId");
        tv_title.setText(peer);
        adapter = new MessageAdapter();
        lv_messages.setAdapter(adapter);

        // Login comes before the listener and the first refresh; refresh returns early while no
        // user is signed in.
        loginChat(application);
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_send:
                String text = et_message.getText().toString().trim();
                // Blank input, or no signed-in user, leaves the box as it is, so nothing typed is
                // lost.
                if (TextUtils.isEmpty(text) || EMClient.getInstance().getCurrentUser() == null) {
                    break;
                }
                EMClient.getInstance().chatManager().sendMessage(peer, text);
                // The box is cleared only after the send call has been made.
                et_message.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageReceived(EMMessage message) {
        // Matching either sender or receiver against the peer ignores traffic from other
        // conversations.
        if (peer.equals(message.getFrom()) || peer.equals(message.getTo())) {
            refresh();
        }
    }

    // 显示和对方的全部消息，并标为已读
    private void refresh() {
        if (EMClient.getInstance().getCurrentUser() == null) {
            return;
        }
        // Takes the manager's full history for the peer on each call instead of merging new
        // messages in.
        messages = EMClient.getInstance().chatManager().getMessages(peer);
        EMClient.getInstance().chatManager().markAsRead(peer);
        adapter.notifyDataSetChanged();
        // Moves to the last row, which holds the newest message.
        lv_messages.setSelection(messages.size() - 1);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain TextViews, so any recycled view can be reused. Every property is set
            // again because the row may last have shown the other side.
            TextView tv = convertView == null ? new TextView(ChatActivity.this) : (TextView) convertView;
            EMMessage message = messages.get(position);
            // Any message not sent by the peer counts as the user's own and is drawn right-aligned
            // in color_green; the peer's messages are left-aligned in color_4a4a4a.
            boolean mine = !peer.equals(message.getFrom());
            tv.setPadding(24, 12, 24, 12);
            tv.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            tv.setTextColor(getResources().getColor(mine ? R.color.color_green : R.color.color_4a4a4a));
            // The time is in 24-hour form on the first line with the text below it, for example
            // "09:05\nhello".
            tv.setText(DateFormat.format("HH:mm", message.getTime()) + "\n" + message.getText());
            return tv;
        }
    }
}
