/*
 * ChatRenderListener whose methods ignore every message and chat state, so callers holding it draw
 * nothing into the pane.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatTarget;
import com.syrobex.viewer.im.chat.ChatTextPane;

import org.jivesoftware.smackx.ChatState;

public class NoOpChatRenderListener implements ChatRenderListener
{
	@Override
	public void renderMessage(final ChatMessageListItem item, final ChatTextPane pane)
	{
	}

	@Override
	public void renderChatState(final ChatState state, final ChatTarget username, final ChatTextPane pane)
	{
	}
}
