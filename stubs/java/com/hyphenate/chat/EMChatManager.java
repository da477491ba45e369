// Stand-in for the Hyphenate IM SDK: keeps the sent messages in memory, one conversation per peer id.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Conversations are kept in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void sendMessage(EMMessage message) {
        message.setFrom(client.getCurrentUser());
        EMConversation conversation = conversations.get(message.getTo());
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(message.getTo(), conversation);
        }
        conversation.addMessage(message);
    }

    /** The conversation with a user or group id, or null when nothing was sent there. */
    public EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    void clear() {
        conversations.clear();
    }
}
