/*
 * Holds one chat entry: its body, time, sender and recipient, whether it was received or sent,
 * what kind of entry it is, and a historical flag. Every value is set once in a constructor and
 * then only read through getters.
 */
package com.syrobex.viewer.im.chat;

import java.util.Date;

public class ChatMessageListItem {

    /** Whether the entry was received or sent. */
    public enum Direction {
        Inbound, Outbound
    }

    /** What the entry shows: a chat line, a system notice, or an action offered in the chat. */
    public enum Type {
        Chat, System, PhoneRequestAction, ViewOrderAction
    }

    /**
     * Typed as Object, so a caller reading it must know what kind of value was stored.
     */
    private final Object body;
    private final Date date;
    private final ChatTarget sender;
    private final ChatTarget recipient;
    private final Type type;
    private final Direction direction;
    private final boolean historical;

    public ChatMessageListItem(Object body, Direction direction, Type type, ChatTarget sender, ChatTarget recipient, Date date) {
        // Entries made with this constructor are not historical.
        this(body, direction, type, sender, recipient, date, false);
    }

    public ChatMessageListItem(Object body, Direction direction, Type type, ChatTarget sender, ChatTarget recipient, Date date, boolean historical) {
        this.body = body;
        this.direction = direction;
        this.type = type;
        this.sender = sender;
        this.recipient = recipient;
        // The Date is stored as given, not copied, so changing that Date later changes this
        // entry's date.
        this.date = date;
        this.historical = historical;
    }

    public Type getType() {
        return this.type;
    }

    public Object getBody() {
        return this.body;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public Date getDate() {
        return this.date;
    }

    public ChatTarget getSender() {
        return this.sender;
    }

    public ChatTarget getRecipient() {
        return this.recipient;
    }

    public boolean isHistorical() {
        return this.historical;
    }
}
