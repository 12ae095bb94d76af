// Stand-in for the Easemob chat SDK (com.hyphenate.chat): told of every new message, on the main looper.
package com.hyphenate.chat;

public interface EMMessageListener {
    void onMessageReceived(EMMessage message);
}
