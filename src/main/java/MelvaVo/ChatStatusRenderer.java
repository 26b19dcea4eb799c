/*
 * Tracks one status line appended at the very end of the pane. insertOffset holds the document
 * length from just before that append, so everything from there to the end can be removed before
 * new content goes in. Callers remove it with beginUpdate, append their message, then re-append
 * with restoreText or showBlankLine. lastText keeps the last status HTML so it can be shown again.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.viewer.im.ImMessages;
import com.syrobex.viewer.im.chat.ChatTarget;
import com.syrobex.viewer.im.chat.ChatTextPane;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

import org.jivesoftware.smackx.ChatState;

/**
 * Display chat states (active, typing, stopped typing) in the HTML chat pane, and
 * keep the current chat state at the *bottom* of the pane (keeps it visible, since it is always
 * at the bottom).
 */
public class ChatStatusRenderer
{
	private static final String SPACE_HTML = " &nbsp; ";
	/**
	 * -1 means nothing is currently inserted; otherwise it is the document offset where the status
	 * line starts.
	 */
	private int insertOffset = -1;
	private String lastText = " ";

	public void showChatState(final ChatState chatState, final ChatTarget target, final ChatTextPane textPane)
	{
		String text = " ";
		if (chatState == ChatState.composing)
		{
			text = String.format(ImMessages.getMessage("ChatStateRenderer.SomebodyIsTyping.Message"), 
				target.getUsername());
		}
		else if (chatState == ChatState.paused || chatState == ChatState.active)
		{
			text = String.format(ImMessages.getMessage("ChatStateRenderer.SomebodyHasStoppedTyping.Message"), 
				target.getUsername());
		}
		else
		{
			// Any other state shows a blank placeholder line
			text = SPACE_HTML;
		}

		setText(toHtmlLine(text), textPane);
	}

	public void showBlankLine(final ChatTextPane textPane)
	{
		setText(toHtmlLine(SPACE_HTML), textPane);
	}

	public void beginUpdate(final ChatTextPane textPane)
	{
		// Delete any chat status inserted by the previous update
		removeInsertedText(textPane);
	}

	public void restoreText(final ChatTextPane textPane)
	{
		// Re-appends lastText without rebuilding it, so a typing notice survives new messages;
		// before any state has been shown it appends the initial single space.
		setText(lastText, textPane);
	}

	private String toHtmlLine(final String text)
	{
		return ChatHtmlUtils.spanHtml(text, SyrobexTheme.getSystemChatMessageForeground(), ChatTranscriptRenderer.ITALIC_FONT, false);
	}
	
	private void setText(final String value, final ChatTextPane textPane)
	{
		removeInsertedText(textPane);
		lastText = value;
		// Recording the length before appending marks where the status begins; if the length is
		// 500, a later removal deletes from 500 to the end.
		insertOffset = textPane.getDocument().getLength();
		textPane.appendHtml(lastText);
		textPane.scrollToBottom();
	}

	private void removeInsertedText(final ChatTextPane textPane)
	{
		try
		{
			if (insertOffset == -1)
			{
				return;
			}
			final HTMLDocument doc = (HTMLDocument) textPane.getDocument();
			// Deletes everything from the offset to the end, so nothing else may be appended after
			// the status line while it is inserted; the finally resets the offset even when
			// removal fails.
			final int rightLength = doc.getLength() - insertOffset;
			doc.remove(insertOffset, rightLength);
		}
		catch (BadLocationException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			insertOffset = -1;
		}
	}
}
