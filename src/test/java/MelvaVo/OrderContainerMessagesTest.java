/*
 * Sends an order through the whole chat path. createMessage puts the order in a packet extension,
 * the message is turned into XML and parsed back with Smack's parser after the extension providers
 * are registered, and the received message must yield an equal order. Dispatching it on the event
 * thread adds one ViewOrderAction item to a transcript, and the link built from that item's order
 * must parse back to the same order. The order's fields hold spaces, ampersands, quotes and angle
 * brackets, so escaping is exercised both in the XML and in the URL.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatTextPane;
import com.syrobex.viewer.im.chat.ChatTranscript;
import com.syrobex.viewer.im.model.InstantMessagingOrder;

import java.io.StringReader;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.jupiter.api.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A study link sent in a chat message: the order travels as a packet extension, the receiver shows it
 * as a link, and the link opens the same order.
 */
class OrderContainerMessagesTest {

    @Test
    void studyLinkSurvivesTheWireAndTheHyperlink() throws Exception {
        InstantMessagingOrder order = new InstantMessagingOrder("ACC 1&2", "PID-7", "DOE^JANE \"J\"", "PACS<1>");
        Message sent = OrderContainerMessages.createMessage(Collections.singletonList(order));
        sent.setTo("bob@site/desk");

        // Registered before parsing so that the parser can recognise the order extension.
        MessageDispatcher.registerExtensionProviders();
        XmlPullParser parser = new MXParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(sent.toXML()));
        // Advances the parser to the message start tag, where parseMessage begins.
        parser.next();
        final Message received = (Message) PacketParserUtils.parseMessage(parser);

        assertTrue(OrderContainerMessages.hasOrderContainer(received));
        assertEquals(Collections.singletonList(order), OrderContainerMessages.extractOrders(received));

        final ChatTranscript transcript = new ChatTranscript(() -> "ann", () -> "bob");
        // Dispatched on the event thread, and the dispatcher must report true for the message.
        SwingUtilities.invokeAndWait(() -> assertTrue(MessageDispatcher.getInstance()
                .dispatchInbound(received, transcript, MessageDispatcher.SYSTEM_TIME_SOURCE)));
        List<ChatMessageListItem> items = transcript.getItems();
        assertEquals(1, items.size());
        assertEquals(ChatMessageListItem.Type.ViewOrderAction, items.get(0).getType());

        // The chat pane registers the melvavo: URL handler that the rendered link needs.
        Class.forName(ChatTextPane.class.getName());
        // The body of the transcript item is the order that the link is built from.
        URL link = OrderUrls.buildOrderUrl((InstantMessagingOrder) items.get(0).getBody());
        assertTrue(OrderUrls.isOpenUrl(link));
        assertEquals(order, OrderUrls.parseOrderUrl(link));
    }
}
