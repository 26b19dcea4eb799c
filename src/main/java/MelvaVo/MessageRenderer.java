/*
 * Contract that turns one chat list item into an HTML fragment to append to the chat pane.
 */
package MelvaVo;

import com.syrobex.viewer.im.chat.ChatMessageListItem;

public interface MessageRenderer
{
	String renderItem(ChatMessageListItem itemData);
}
