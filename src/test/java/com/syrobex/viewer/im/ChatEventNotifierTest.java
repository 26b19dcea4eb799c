package com.syrobex.viewer.im;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.chat.ConversationWindow;
import com.syrobex.viewer.im.model.Conversation;
import com.syrobex.viewer.im.model.MessageSource;
import com.syrobex.viewer.im.xmpp.ChatListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.jivesoftware.smackx.ChatState;
import org.junit.jupiter.api.Test;

/**
 * The unread count on the status bar: the number of users whose messages are not yet seen.
 */
class ChatEventNotifierTest {

    @Test
    void countsUsersWithUnseenMessagesUntilTheirConversationIsShown() throws Exception {
        final List<Integer> counts = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            ConversationWindow window = new ConversationWindow(new ImUserContext() {
                @Override
                public String getUserId() {
                    return "ann";
                }

                @Override
                public String getUserDisplayName() {
                    return "Ann Abbot";
                }

                @Override
                public boolean hasPrivilege(Privilege privilege) {
                    return true;
                }
            }, address -> null, order -> { });
            window.openConversation(new SilentConversation(), "bob@site");
            window.openConversation(new SilentConversation(), "carl@site");
            PreferenceNodeInterface alertsOff = (PreferenceNodeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { PreferenceNodeInterface.class }, (proxy, method, args) -> Boolean.FALSE);
            ChatEventNotifier notifier = new ChatEventNotifier(window, new NotificationPreferences(alertsOff));
            notifier.addListener(new IntValueListener() {
                @Override
                public void valueChanged(int value) {
                    counts.add(value);
                }

                @Override
                public void stateChanged(ChangeEvent e) {
                }
            });

            notifier.notifyMessage("bob@site");
            notifier.notifyMessage("bob@site");
            notifier.notifyMessage("carl@site");
            notifier.onUserLeft("bob@site");
            notifier.onUserExit("carl@site");
            window.dispose();
        });
        assertEquals(Arrays.asList(1, 2, 1, 0), counts);
    }

    private static class SilentConversation implements Conversation {
        @Override
        public void addListener(ChatListener l) {
        }

        @Override
        public void removeListener(ChatListener l) {
        }

        @Override
        public void sendText(String text) {
        }

        @Override
        public void sendChatState(ChatState state) {
        }

        @Override
        public void sendMessage(MessageSource msg) {
        }
    }
}
