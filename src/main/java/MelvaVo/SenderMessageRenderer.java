/*
 * Renders a timestamp span and a body span, both in the provider's color and the default font. The
 * timestamp is always escaped; the body is escaped only when escapeHtml is set.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.viewer.im.chat.ChatMessageListItem;

import java.awt.Font;

public class SenderMessageRenderer
implements MessageRenderer
{
	private final ColorProvider colorProvider;
	private final boolean escapeHtml;

	public SenderMessageRenderer(final ColorProvider colorProvider, final boolean escapeHtml)
	{
		this.colorProvider = colorProvider;
		this.escapeHtml = escapeHtml;
	}

	@Override
	public String renderItem(final ChatMessageListItem itemData)
	{
		StringBuilder builder = new StringBuilder();
		final Font font = ChatHtmlUtils.defaultFont();
		final String message = (String)itemData.getBody();
		builder.append(ChatHtmlUtils.spanHtml(ChatTimeFormatter.formatTime(itemData.getDate()), colorProvider.getColor(), font, true));
		// getColor is called for each span, so both spans use the color the provider returns at
		// render time.
		builder.append(ChatHtmlUtils.spanHtml(message, colorProvider.getColor(), font, this.escapeHtml));
		return builder.toString();
	}
}
