/*
 * Decides whether an XMPP message is only a chat-state notification: its body is blank and it
 * carries an extension in the chatstates namespace.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import org.jivesoftware.smack.packet.Message;

public class ChatStateMessageDetector {

    public static boolean isChatStateOnly(Message message) {
        return StringCheck.isStringBlank(message.getBody())
                && message.getExtension("http://jabber.org/protocol/chatstates") != null;
    }
}
