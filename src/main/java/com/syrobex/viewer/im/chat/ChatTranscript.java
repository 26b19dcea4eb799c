/*
 * Keeps the ordered list of chat entries for one conversation and tells registered listeners about
 * each new entry and each remote chat-state change. Each add method builds a ChatMessageListItem
 * carrying the local and the current remote name source, then goes through addItem, which appends
 * under the object's lock and notifies listeners after releasing it. The add methods other than
 * addItem check that they run on the event dispatch thread first. The remote name source can be
 * replaced later; items already added were built with the earlier object.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.model.InstantMessagingOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smackx.ChatState;

public class ChatTranscript {

    /**
     * Entries in insertion order; getItems hands out copies, so callers cannot alter this list
     * through them.
     */
    private List<ChatMessageListItem> items = Lists.newArrayList();
    private List<ChatTranscriptListener> listeners = Lists.newArrayList();
    private final ChatTarget localNameSource;
    /**
     * Not final: ConversationView replaces it when contact details change, so later items and
     * chat-state notices use the new name.
     */
    private ChatTarget remoteNameSource;

    public ChatTranscript(ChatTarget localNameSource, ChatTarget remoteNameSource) {
        this.localNameSource = localNameSource;
        this.remoteNameSource = remoteNameSource;
    }

    public void addInboundMessage(String text, Date date) {
        addMessage(text, date, ChatMessageListItem.Direction.Inbound);
    }

    public void addOutboundMessage(String text, Date date) {
        addMessage(text, date, ChatMessageListItem.Direction.Outbound);
    }

    public void setRemoteNameSource(ChatTarget remoteNameSource) {
        this.remoteNameSource = remoteNameSource;
    }

    /**
     * Shared path for live chat text; text that StringCheck.isStringBlank judges blank is dropped
     * without notifying anyone.
     */
    private void addMessage(String text, Date date, ChatMessageListItem.Direction direction) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (StringCheck.isStringBlank(text)) {
            return;
        }

        addItem(new ChatMessageListItem(text, direction, ChatMessageListItem.Type.Chat, localNameSource, remoteNameSource, date));
    }

    /**
     * History entries are always marked Inbound, whoever wrote them, and pass the extra true flag
     * that live messages lack.
     */
    public void addHistoricalMessage(String text, Date date) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (StringCheck.isStringBlank(text)) {
            return;
        }

        addItem(new ChatMessageListItem(text, ChatMessageListItem.Direction.Inbound, ChatMessageListItem.Type.Chat, localNameSource, remoteNameSource, date, true));
    }

    /**
     * Unlike chat text, system text is not checked for blankness before it is added.
     */
    public void addSystemMessage(String text, Date date, ChatMessageListItem.Direction direction) {
        EventQueueUtilities.ensureEventDispatcherThread();

        addItem(new ChatMessageListItem(text, direction, ChatMessageListItem.Type.System, localNameSource, remoteNameSource, date));
    }

    /**
     * Outbound uses the request-phone-number prompt and any other direction the somebody-requested
     * prompt; the remote username fills the format string and the result is wrapped in angle
     * brackets, so text X is stored as <X>.
     */
    public void addPhoneRequestMessage(ChatMessageListItem.Direction direction, Date date) {
        EventQueueUtilities.ensureEventDispatcherThread();

        String text = null;
        if (direction.equals(ChatMessageListItem.Direction.Outbound)) {
            text = String.format(ImMessages.getMessage("ConversationViewModel.RequestPhoneNumber.Message"),
                    remoteNameSource.getUsername());
        } else {
            text = String.format(ImMessages.getMessage("ConversationViewModel.SomebodyRequestedYourPhoneNumber.Message"),
                    remoteNameSource.getUsername());
        }

        addItem(new ChatMessageListItem("<" + text + ">", direction, ChatMessageListItem.Type.PhoneRequestAction,
                                        localNameSource, remoteNameSource, date));
    }

    /**
     * Adds one ViewOrderAction item per order, in list order, all with the same date; an empty
     * list adds nothing.
     */
    public void addViewOrderActions(ChatMessageListItem.Direction direction, List<InstantMessagingOrder> orders, Date date) {
        EventQueueUtilities.ensureEventDispatcherThread();

        for (InstantMessagingOrder order : orders) {
            addItem(new ChatMessageListItem(order, direction,
                    ChatMessageListItem.Type.ViewOrderAction, localNameSource, remoteNameSource, date));
        }
    }

    public void addTranscriptListener(ChatTranscriptListener listener) {
        listeners.add(listener);
    }

    public void removeTranscriptListener(ChatTranscriptListener listener) {
        listeners.remove(listener);
    }

    public List<ChatMessageListItem> getItems() {
        return new ArrayList<>(items);
    }

    public void notifyChatState(ChatState state) {
        notifyChatStateListeners(state, remoteNameSource);
    }

    /**
     * Only the append is locked; listeners run outside the lock so a slow or re-entrant listener
     * does not hold it.
     */
    public void addItem(ChatMessageListItem item) {
        synchronized (this) {
            items.add(item);
        }

        notifyItemAdded(item);
    }

    private void notifyItemAdded(ChatMessageListItem item) {
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (ChatTranscriptListener listener : new ArrayList<>(listeners)) {
            listener.onItemAdded(item);
        }
    }

    private void notifyChatStateListeners(ChatState state, ChatTarget participant) {
        for (ChatTranscriptListener listener : new ArrayList<>(listeners)) {
            listener.onChatStateChanged(state, participant);
        }
    }
}
