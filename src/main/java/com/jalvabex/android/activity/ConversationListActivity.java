/*
 * Lists every conversation the chat manager knows, one text row per peer with the unread count and
 * the last message, and opens ChatActivity for a tapped row. Two lists are kept in step: peers
 * holds the account ids and the adapter holds the display strings at the same positions, so a
 * click position indexes peers directly. refresh rebuilds both from scratch on each resume and on
 * each incoming message while the listener is registered.
 */
package com.jalvabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.jalvabex.android.R;
import com.jalvabex.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服（id 293，角色 G）的会话列表：每个会话显示对方、未读数和最后一条消息，点开进入聊天
 */
public class ConversationListActivity extends BaseActivity implements EMMessageListener {
    private ListView lv_conversations;
    /**
     * Holds the same order as the adapter rows; it is cleared and refilled together with the
     * adapter.
     */
    private final List<String> peers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        ImageView iv_title_left = findViewById(R.id.iv_title_left);
        TextView tv_title = findViewById(R.id.tv_title);
        lv_conversations = findViewById(R.id.lv_conversations);
        lv_conversations.setEmptyView(findViewById(R.id.tv_empty));
        tv_title.setText("消息");
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_conversations.setAdapter(adapter);
        lv_conversations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConversationListActivity.this, ChatActivity.class);
                intent.putExtra("userId", peers.get(position));
                startActivity(intent);
            }
        });

        // Login starts here, but the first refresh waits for onResume, which runs after onCreate.
        ChatActivity.loginChat(application);
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up read marks that ChatActivity made while it was open.
        refresh();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(EMMessage message) {
        refresh();
    }

    private void refresh() {
        // Both lists are cleared before the login check, so with no signed-in user the screen
        // shows the empty view.
        peers.clear();
        adapter.clear();
        if (EMClient.getInstance().getCurrentUser() == null) {
            return;
        }
        for (String peer : EMClient.getInstance().chatManager().getConversationPeers()) {
            List<EMMessage> messages = EMClient.getInstance().chatManager().getMessages(peer);
            int unread = EMClient.getInstance().chatManager().getUnreadCount(peer);
            peers.add(peer);
            // Peer "abc" with 3 unread and last text "hi" gives "abc  (3条未读)\nhi"; with no unread
            // messages the bracketed part is left out.
            adapter.add(peer + (unread > 0 ? "  (" + unread + "条未读)" : "")
                    + "\n" + messages.get(messages.size() - 1).getText());
        }
    }
}
