/*
 * Relays editor events from one producer to any number of listeners while decoupling the caller
 * from delivery. Each call queues its own task, so listeners see events in the order they were
 * raised. Registration may happen from any thread, because the backing list is copy-on-write. The
 * listener set is read when the queued task runs, not when the event is raised. So a listener
 * removed in between misses events that are still pending.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.TextRange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Abstraction layer for {@code EditorListener}s.
 * Calls to implemented methods are forwarded, later on the event dispatch
 * thread, to all clients added by a call to {@code addListener()}, until
 * they are removed by a call to {@code removeListener()} or
 * {@code clearListeners()}.
 */
public class EditorListeners implements EditorListener {

    /**
     * Iteration gets a snapshot, so a listener that adds or removes listeners during delivery
     * affects only later events. Duplicates are kept: a listener added twice is notified twice,
     * and one remove call drops only its first entry.
     */
    final List<EditorListener> mEditorListeners = new CopyOnWriteArrayList<EditorListener>();

    public void addListener(EditorListener pListener) {
        mEditorListeners.add(pListener);
    }

    public void removeListener(EditorListener pListener) {
        mEditorListeners.remove(pListener);
    }

    public void clearListeners() {
        mEditorListeners.clear();
    }

    @Override
    public void keyPressed(final KeyStroke pKey) {
        // invokeLater queues the task even on the event dispatch thread. The method returns at
        // once, and delivery runs after events already queued. The parameter is final so the
        // anonymous Runnable can capture it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The same pKey instance is passed to every listener, in registration order.
                for (EditorListener listener : mEditorListeners) {
                    listener.keyPressed(pKey);
                }
            }
        });
    }

    @Override
    public void cursorMoved() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.cursorMoved();
                }
            }
        });
    }

    @Override
    public void onContextMenuItemClicked(final String pItem) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.onContextMenuItemClicked(pItem);
                }
            }
        });
    }

    @Override
    public void onAfterPaste(final TextRange pRange) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.onAfterPaste(pRange);
                }
            }
        });
    }

    @Override
    public void onContentChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.onContentChanged();
                }
            }
        });
    }
}
