/*
 * Callback contract for drawing chat messages and chat-state notices into a ChatTextPane; it has a
 * rendering implementation and one that does nothing.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;
import com.syrobex.viewer.im.chat.ChatTarget;
import com.syrobex.viewer.im.chat.ChatTextPane;

import org.jivesoftware.smackx.ChatState;

/**
 * Renders chat messages and chat states.
 */
public interface ChatRenderListener
{
	void renderMessage(ChatMessageListItem item, ChatTextPane pane);
	void renderChatState(ChatState state, ChatTarget target, ChatTextPane pane);
}
