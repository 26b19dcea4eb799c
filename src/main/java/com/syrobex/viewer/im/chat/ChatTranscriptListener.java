/*
 * Callback contract for transcript changes: a new entry, or a remote chat-state change.
 */
package com.syrobex.viewer.im.chat;

import org.jivesoftware.smackx.ChatState;

public interface ChatTranscriptListener {

    public void onItemAdded(ChatMessageListItem item);
    public void onChatStateChanged(ChatState state, ChatTarget nameSource);
}
