/*
 * Turns a chat message into three HTML spans: timestamp, bracketed username and body, all in the
 * default plain label font. The timestamp and the name share a theme color that depends on
 * direction, while the body uses the label foreground color.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Direction;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class ChatMessageRenderer
implements MessageRenderer
{
	public ChatMessageRenderer()
	{
	}

	@Override
	public String renderItem(final ChatMessageListItem itemData)
	{
		Font font = ChatHtmlUtils.defaultFont();
		Color messageColor = new JLabel().getForeground();
		Color nameColor = itemData.getDirection().equals(Direction.Inbound) 
			? SyrobexTheme.getIncomingChatMessageForeground() 
			: SyrobexTheme.getOutgoingChatMessageForeground();
		String name;
		// Inbound items show the recipient's username and all others the sender's, as "<name> ";
		// escaping turns the angle brackets into &lt; and &gt; so they display literally.
		if (itemData.getDirection().equals(Direction.Inbound))
		{
			name = "<" + itemData.getRecipient().getUsername() + "> ";
		}
		else
		{
			name = "<" + itemData.getSender().getUsername() + "> ";
		}

		final String message = (String)itemData.getBody();
		final String time = ChatTimeFormatter.formatTime(itemData.getDate());


		StringBuilder builder = new StringBuilder();
		builder.append(ChatHtmlUtils.spanHtml(time, nameColor, font, true));
		builder.append(ChatHtmlUtils.spanHtml(name, nameColor, font, true));
		// Escaping also turns \n into line breaks; historical messages are appended unescaped
		builder.append(ChatHtmlUtils.spanHtml(message, messageColor, font, !itemData.isHistorical()));
		return builder.toString();
	}
}
