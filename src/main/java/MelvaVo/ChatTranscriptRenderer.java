/*
 * Routes each chat item to a MessageRenderer chosen by its type and appends the resulting HTML to
 * the pane, while one ChatStatusRenderer keeps the status line last. renderMessage removes the
 * status line and appends the message. It then re-adds either the previous status (chat messages)
 * or a blank line (other types). ITALIC_FONT is shared with ChatStatusRenderer and the
 * system-message renderer.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.color.ColorProvider;
import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Type;
import com.syrobex.viewer.im.chat.ChatTarget;
import com.syrobex.viewer.im.chat.ChatTextPane;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.jivesoftware.smackx.ChatState;

public class ChatTranscriptRenderer
implements ChatRenderListener
{
	final static Font ITALIC_FONT = new JLabel().getFont().deriveFont(Font.ITALIC);

	private final Map<Type, MessageRenderer> renderers = new HashMap<>();
	private final ChatStatusRenderer chatStateRenderer;

	public ChatTranscriptRenderer()
	{
		registerRenderers();
		chatStateRenderer = new ChatStatusRenderer();
	}

	@Override
	public void renderMessage(final ChatMessageListItem item, final ChatTextPane pane)
	{
		final MessageRenderer renderer = getRenderer(item.getType());
		if (renderer == null)
		{
			// Types not registered in registerRenderers fail here, before the pane is touched.
			throw new IllegalStateException("No renderer defined for unknown message type: " + item.getType());
		}
		String message = renderer.renderItem(item);
		// Without this removal the message would be appended after the status, and the following
		// restoreText or showBlankLine would delete from the old status offset to the end, taking
		// the new message with it.
		chatStateRenderer.beginUpdate(pane);
		pane.appendHtml(message);

		// Restore "live" chat status to the bottom so it is always there and up-to-date
		if (item.getType().equals(Type.Chat))
		{
			chatStateRenderer.restoreText(pane);
		}
		else
		{
			chatStateRenderer.showBlankLine(pane);
		}
		pane.scrollToBottom();
	}

	@Override
	public void renderChatState(final ChatState state, final ChatTarget target, final ChatTextPane pane)
	{
		chatStateRenderer.showChatState(state, target, pane);
	}

	private void registerRenderers()
	{
		renderers.put(Type.Chat, new ChatMessageRenderer());
		renderers.put(Type.ViewOrderAction, new ChatOrderActionRenderer());
		// These providers look up the theme color each time a message is rendered, not once at
		// registration.
		renderers.put(Type.System, new SystemMessageRenderer(new ColorProvider()
		{
			@Override
			public Color getColor()
			{
				return SyrobexTheme.getSystemChatMessageForeground();
			}
		}, ITALIC_FONT));

		renderers.put(Type.PhoneRequestAction, new SenderMessageRenderer(new ColorProvider()
		{
			@Override
			public Color getColor()
			{
				return SyrobexTheme.getPhoneRequestActionMessageForeground();
			}
		}, true));
	}

	private MessageRenderer getRenderer(final Type type)
	{
		return renderers.get(type);
	}

}
