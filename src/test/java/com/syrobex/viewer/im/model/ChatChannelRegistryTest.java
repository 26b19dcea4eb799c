/*
 * Checks how ChatChannelRegistry routes chat with one remote user who has several channels, each
 * registered under a full address that shares one bare address. The test builds the registry on
 * the Swing thread and registers two in-memory channels. It then takes the Conversation for the
 * bare address and records what the conversation's listeners and the registry's own listener
 * report. Typed text goes to every enabled channel but surfaces once, and incoming text reaches
 * both listeners. Text typed while every channel is disabled is held until a channel registered
 * under the bare address itself is added.
 */
package com.syrobex.viewer.im.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.ChatListenerAdapter;
import com.syrobex.viewer.im.xmpp.ChatSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smackx.ChatState;
import org.junit.jupiter.api.Test;

/**
 * Chat routing to one remote user with several chat channels: what is typed goes out on every online
 * channel but shows once, what arrives reaches the conversation, and text typed while the user is offline
 * waits for the fallback channel.
 */
class ChatChannelRegistryTest {

    /**
     * Holds what the conversation's listeners get, prefixed in: or out:, so one list records the
     * order of both directions.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Holds the bodies the registry passes to the listener it was built with; the test expects
     * only the one incoming body here, never typed text.
     */
    private final List<String> started = new ArrayList<>();

    @Test
    void routesTextOverOnlineChannelsAndFallsBackToTheBareAddress() throws Exception {
        // Everything runs on the event dispatch thread, and invokeAndWait blocks until the block
        // ends; a failed assertion inside surfaces as an exception from invokeAndWait, which fails
        // the test.
        SwingUtilities.invokeAndWait(() -> {
            ChatChannelRegistry registry = new ChatChannelRegistry(new ChatListenerAdapter() {
                @Override
                public void onMessage(Message message) {
                    started.add(message.getBody());
                }
            });
            Channel desk = new Channel("bob@site/desk", "t1");
            Channel laptop = new Channel("bob@site/laptop", "t2");
            registry.addChannel(desk.getModel().getJid(), desk);
            registry.addChannel(laptop.getModel().getJid(), laptop);
            // The lookup uses the bare address with no resource, so this one conversation spans
            // both registered channels.
            Conversation conversation = registry.getSessionView("bob@site");
            // Channel.sendMessage echoes every written message as onMessageError, so out: entries
            // are how outgoing text shows through the conversation.
            conversation.addListener(new ChatListenerAdapter() {
                @Override
                public void onMessage(Message message) {
                    shown.add("in:" + message.getBody());
                }

                @Override
                public void onMessageError(Message message) {
                    shown.add("out:" + message.getBody());
                }
            });

            // Both channels write the text (each sent list holds it), yet shown gets a single
            // out:hi, so the conversation reports the two echoes once.
            conversation.sendText("hi");
            // Only desk receives, so in:hello follows out:hi and the registry listener gets
            // exactly one body.
            desk.receive("hello");
            assertEquals(Collections.singletonList("hi"), desk.sent);
            assertEquals(Collections.singletonList("hi"), laptop.sent);
            assertEquals(Arrays.asList("out:hi", "in:hello"), shown);
            assertEquals(Collections.singletonList("hello"), started);

            // With both channels disabled, getChannelCount reports zero online channels for the
            // bare address.
            registry.setChannelEnabled(desk.getModel().getJid(), false);
            registry.setChannelEnabled(laptop.getModel().getJid(), false);
            assertEquals(0, registry.getChannelCount("bob@site"));
            // No channel is enabled, so nothing is written: desk's sent list still has just the
            // first text.
            conversation.sendText("later");
            assertEquals(1, desk.sent.size());

            // A channel registered under the bare address itself is the fallback; the held text
            // goes out on it during addChannel, and its echo adds out:later to shown.
            Channel fallback = new Channel("bob@site", "t3");
            registry.addChannel(fallback.getModel().getJid(), fallback);
            assertEquals(Collections.singletonList("later"), fallback.sent);
            assertEquals(Arrays.asList("out:hi", "in:hello", "out:later"), shown);
        });
    }

    /** A chat channel that, as the connection's does, reports each message it writes to its listeners. */
    private static class Channel implements ChatSession {
        /**
         * Built from the channel's address with a null second argument; getModel().getJid() gives
         * the key the test registers the channel under.
         */
        private final RosterUser user;
        private final String threadId;
        /**
         * Filled by the registry and conversation through addListener; both receive and
         * sendMessage deliver to it.
         */
        private final List<ChatListener> listeners = new ArrayList<>();
        /**
         * Bodies in write order, read directly by the assertions.
         */
        final List<String> sent = new ArrayList<>();

        Channel(String address, String threadId) {
            this.user = new RosterUser(address, null);
            this.threadId = threadId;
        }

        /**
         * Builds a chat message from this channel's address to a local user's resource and
         * delivers it as if it had arrived.
         */
        void receive(String body) {
            Message message = new Message("ann@site/desk", Type.chat);
            message.setFrom(user.getJidString());
            message.setBody(body);
            // Iterating over a copy lets a listener add or remove listeners during delivery
            // without a ConcurrentModificationException.
            for (ChatListener l : new ArrayList<>(listeners)) {
                l.onMessage(message);
            }
        }

        @Override
        public void addListener(ChatListener chatListener) {
            listeners.add(chatListener);
        }

        @Override
        public void removeListener(ChatListener chatListener) {
            listeners.remove(chatListener);
        }

        @Override
        public RosterUser getModel() {
            return user;
        }

        @Override
        public void sendMessage(Message message) {
            // Records the body, then echoes it through onMessageError, since the connection's
            // channel reports each written message; that echo is the only source of out: entries.
            sent.add(message.getBody());
            for (ChatListener l : new ArrayList<>(listeners)) {
                l.onMessageError(message);
            }
        }

        @Override
        public void sendChatState(ChatState state) {
        }

        @Override
        public void sendText(String text) {
            // Wraps the text in a chat message addressed to this channel and goes through
            // sendMessage, so it is recorded and echoed like any other write.
            Message message = new Message(user.getJidString(), Type.chat);
            message.setBody(text);
            sendMessage(message);
        }

        @Override
        public void close() {
        }

        @Override
        public String getThreadId() {
            return threadId;
        }
    }
}
