/*
 * Renders a system message as one escaped span of its body, in the given font and the provider's
 * current color, with no timestamp or sender name.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.viewer.im.chat.ChatMessageListItem;

import java.awt.Font;

public class SystemMessageRenderer
implements MessageRenderer
{
	private final ColorProvider colorProvider;
	private final Font font;

	public SystemMessageRenderer(final ColorProvider colorProvider, final Font font)
	{
		this.colorProvider = colorProvider;
		this.font = font;
	}

	@Override
	public String renderItem(final ChatMessageListItem itemData)
	{
		StringBuilder builder = new StringBuilder();
		// The body is cast to String, so a body of any other type throws ClassCastException.
		builder.append(ChatHtmlUtils.spanHtml((String)itemData.getBody(), colorProvider.getColor(), this.font, true));
		return builder.toString();
	}
}
