/*
 * Renders an order-request chat item as HTML: a time span followed by a message span, both using
 * the theme's request-message color and the default chat font. The item's body is cast to an
 * order, and its recipient and account id become the escaped text of a hyperlink to the order URL.
 * The message direction chooses which localized format string wraps the escaped username and that
 * link.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import StringUtilities.StringCheck;

import com.google.common.escape.Escaper;
import com.google.common.html.HtmlEscapers;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Direction;
import com.syrobex.viewer.im.model.InstantMessagingOrder;

import java.awt.Color;
import java.awt.Font;
import java.net.MalformedURLException;

public class ChatOrderActionRenderer implements MessageRenderer {

    @Override
    public String renderItem(ChatMessageListItem item) {
        StringBuilder builder = new StringBuilder();
        Font font = ChatHtmlUtils.defaultFont();
        Color fgColor = SyrobexTheme.getPhoneRequestActionMessageForeground();
        String hyperlinkColorStr = ChatHtmlUtils.toCssColor(SyrobexTheme.getChatHyperlinkColor());
        String dateStr = ChatTimeFormatter.formatTime(item.getDate());
        // The body must be an InstantMessagingOrder, or this cast throws ClassCastException.
        InstantMessagingOrder order = (InstantMessagingOrder) item.getBody();
        String recipient = order.getRecipient();
        // A blank recipient is replaced with a localized placeholder, so the link text is never
        // empty.
        if (StringCheck.isStringBlank(recipient)) {
            recipient = ImMessages.getMessage("ViewOrderActionRenderer.UnknownPatientName.Hyperlink.Text");
        }

        StringBuilder hyperlink = new StringBuilder();
        hyperlink.append("<a style=\"color: " + hyperlinkColorStr + "\" href=\"");
        try {
            hyperlink.append(OrderUrls.buildOrderUrl(order));
        } catch (MalformedURLException ex) {
            DebugManager.getDefault().printException("Error creating order hyperlink in chat message", ex);
            // If the URL cannot be built, "#" keeps the anchor well-formed, so the message still
            // renders but the link has no usable target.
            hyperlink.append("#");
        }
        Escaper escaper = HtmlEscapers.htmlEscaper();
        hyperlink.append("\">");
        // Escaping the recipient and account id stops any markup in those values from becoming
        // live HTML inside the link.
        hyperlink.append(escaper.escape(recipient));
        hyperlink.append(ImMessages.getMessage("ViewOrderActionRenderer.AccessionNumber.Hyperlink.Text")
                + escaper.escape(String.valueOf(order.getAccountId())));
        hyperlink.append("</a>");
        // String.valueOf turns a null name into the text "null" instead of throwing.
        String recipientName = escaper.escape(String.valueOf(item.getRecipient().getUsername()));

        String contents = null;
        // Both format strings take the username as the first argument and the link markup as the
        // second.
        if (item.getDirection().equals(Direction.Outbound)) {
            contents = String.format(
                ImMessages.getMessage("ViewOrderActionRenderer.AskingSomeoneToLookAtStudy.Hyperlink.Text"),
                recipientName, hyperlink.toString());
        } else {
            contents = String.format(
                ImMessages.getMessage("ViewOrderActionRenderer.SomebodyHasRequestedyouToLookAtStudy.Hyperlink.Text"),
                recipientName, hyperlink.toString());
        }

        builder.append(ChatHtmlUtils.spanHtml(dateStr, fgColor, font, true));
        builder.append(ChatHtmlUtils.spanHtml(contents, fgColor, font, false));
        return builder.toString();
    }

}
