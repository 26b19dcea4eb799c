/*
 * A read-only HTML pane that shows a chat transcript. It listens to the transcript and passes each
 * new item and each chat-state change, with the pane itself, to a render listener. Whenever the UI
 * is updated it clears the pane and renders every stored item again. HTML is appended through its
 * own editor kit into that kit's single document.
 */
package com.syrobex.viewer.im.chat;

import MelvaVo.ChatRenderListener;
import MelvaVo.OrderUrls;

import java.awt.Rectangle;

import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;

import org.jivesoftware.smackx.ChatState;

public class ChatTextPane extends JTextPane {

    static {
        OrderUrls.registerUrlHandler();
    }

    private final ChatTranscript history;
    private final ChatEditorKit editorKit;
    final ChatRenderListener presenter;

    public ChatTextPane(final ChatTranscript history, final ChatRenderListener presenter) {
        this.history = history;
        this.presenter = presenter;

        editorKit = new ChatEditorKit();
        setEditorKit(editorKit);
        setEditable(false);
        ((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

        this.history.addTranscriptListener(new ChatTranscriptListener() {
            @Override
            public void onItemAdded(final ChatMessageListItem item) {
                presenter.renderMessage(item, ChatTextPane.this);
            }

            @Override
            public void onChatStateChanged(final ChatState chatState, final ChatTarget chatTarget) {
                presenter.renderChatState(chatState, chatTarget, ChatTextPane.this);
            }
        });
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The JTextPane constructor calls updateUI before this class's fields are set, so history
        // is still null on that first call.
        if (history == null) {
            return;
        }
        this.setText("");
        for (final ChatMessageListItem item : history.getItems()) {
            presenter.renderMessage(item, ChatTextPane.this);
        }
    }

    public void appendHtml(final String html) {
        editorKit.insertHtml(html);
    }

    public void scrollToBottom() {
        // A one-pixel rectangle at the pane's full height asks the enclosing viewport to show the
        // last line.
        this.scrollRectToVisible(new Rectangle(0, this.getHeight(), 1, 1));
    }

}
