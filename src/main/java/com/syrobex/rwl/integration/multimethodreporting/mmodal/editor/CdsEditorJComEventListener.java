/*
 * Receives editor events from the COM control and relays a few of them to registered
 * EditorListener objects on the Swing event thread. Each forwarding callback wraps one listener
 * call in an EditorEvent. sendEditorEvent then queues a single task that applies it to every
 * listener in registration order. Key presses become AWT KeyStrokes, a cursor change also clears
 * the global focus owner, and formatting changes are reported as content changes; the other
 * callbacks do nothing.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorTextRange;
import com.mmodal.anymodaleditctrl2.ITextPointer;
import com.mmodal.anymodaleditctrl2.ITextRange;
import com.mmodal.anymodaleditctrl2._ICdsEditorEvents;

import ezjcom.JComObject;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CdsEditorJComEventListener extends _ICdsEditorEvents {

    /**
     * The list is read when a queued task runs, not when the event arrives, so a listener added or
     * removed in between already sees, or no longer sees, events that were queued earlier.
     */
    final List<EditorListener> mEditorListeners = new ArrayList<EditorListener>();

    /**
     * Duplicates are kept, so a listener added twice is notified twice per event; remove drops
     * only one occurrence.
     */
    public void addEditorListener(EditorListener listener) {
        mEditorListeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener) {
        mEditorListeners.remove(listener);
    }

    @Override
    public void KeyDown(final short nKeyCode, final short shiftState) {
        // nKeyCode is used directly as the AWT key code, and getKeyStroke(int, int) yields a
        // key-pressed stroke with the converted modifier mask.
        CdsEditorJComEventListener.this.sendEditorEvent(new EditorEvent() {

            @Override
            public void send(EditorListener listener) {
                listener.keyPressed(KeyStroke.getKeyStroke(nKeyCode, convertModifier(shiftState)));
            }
        });
    }

    public void KeyPress(final short nKeyAscii) {

    }

    public void KeyUp(short nKeyCode, short shiftState) {

    }

    public void ConceptsDisplayed(JComObject pConcept) {

    }

    public void Click() {

    }

    public void DblClick() {

    }

    public void CursorChanged() {
        DebugUtilities.printDebug("CdsEditorJComEventListener CursorChanged() - Clearing global focus owner");
        // Focus is cleared at once on the calling thread, ahead of the queued
        // cursorMoved notification.
        KeyboardFocusManager currentKeyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        currentKeyboardFocusManager.clearGlobalFocusOwner();
        // cursorMoved reaches listeners later on the event thread, after the focus owner has
        // already been cleared.
        sendEditorEvent(new EditorEvent() {

            @Override
            public void send(EditorListener listener) {
                listener.cursorMoved();
            }
        });
    }

    public void CustomBookmarkMouseover(String bstrId, String bstrCls) {

    }

    public void CustomTagClick(String bstrId, String bstrCls) {

    }

    public void EmbeddedPropertySelected(final String bstrName, final String bstrValue) {

    }

    public void PlaybackMediaReferenceReached_Deprecated(final String uri, final String mimeType, final int startPosition) {

    }

    public void ShortcutKeyPressed(String bstrShortcutName) {

    }

    public void ContentChanged() {
        sendEditorEvent(new EditorEvent() {

            @Override
            public void send(EditorListener listener) {
                listener.onContentChanged();
            }
        });
    }

    public void formattingChanged() {
        sendEditorEvent(new EditorEvent() {

            @Override
            public void send(EditorListener listener) {
                // A formatting change changes the document content.
                listener.onContentChanged();
            }
        });
    }

    public void OnInvoke() {

    }

    public void OnBeforePaste() {

    }

    public void OnAfterCopy() {

    }

    public void OnAfterDrop(ITextRange pTextRange) {

    }

    public void OnAfterPaste(final ITextRange pTextRange) {
        sendEditorEvent(new EditorEvent() {

            @Override
            public void send(EditorListener listener) {
                // A new wrapper is built for each listener, so every listener gets its own
                // MultiModalEditorTextRange around the same COM range.
                listener.onAfterPaste(new MultiModalEditorTextRange(pTextRange));
            }
        });
    }

    public void OnBeforeShowContextMenu(ITextPointer pPoint) {

    }

    public void OnContextMenuItemClicked(final String bstrMenuItemText) {
        sendEditorEvent(new EditorEvent() {

            @Override
            public void send(EditorListener listener) {
                listener.onContextMenuItemClicked(bstrMenuItemText);
            }
        });
    }

    /**
     * Maps the control's shift-state bits to AWT extended modifier masks: bit 1 is Shift, 2 is
     * Ctrl and 8 is Alt; any other bit is ignored. For example, 3 gives CTRL_DOWN_MASK |
     * SHIFT_DOWN_MASK and 10 gives CTRL_DOWN_MASK | ALT_DOWN_MASK.
     */
    static int convertModifier(short shiftState) {
        int modifier = 0;

        if ((shiftState & 2) != 0) {
            modifier |= KeyEvent.CTRL_DOWN_MASK;
        }

        if ((shiftState & 8) != 0) {
            modifier |= KeyEvent.ALT_DOWN_MASK;
        }

        if ((shiftState & 1) != 0) {
            modifier |= KeyEvent.SHIFT_DOWN_MASK;
        }

        return modifier;
    }

    /**
     * Holds one listener call, so sendEditorEvent can apply it to each listener without knowing
     * which callback produced it.
     */
    private interface EditorEvent {

        void send(EditorListener pListener);
    }

    private void sendEditorEvent(final EditorEvent pEvent) {
        // Returns at once and delivers on the event dispatch thread, so listeners may touch Swing
        // components; invokeLater queues in order, so events reach listeners in arrival order.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    pEvent.send(listener);
                }
            }
        });
    }
}
