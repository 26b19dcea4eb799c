/*
 * Watches key presses on one component and reports typing activity to registered listeners through
 * a two-second idle timer. When the timer is idle, a qualifying key press calls setTyping(false),
 * which starts the timer and reports composing; every qualifying press restarts the timer. When no
 * such key arrives for TYPING_TIMEOUT_MS the timer calls setTyping(true), which stops it and
 * reports paused. Callers such as ConversationView can also call setTyping directly.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.xmpp.TypingSource;
import com.syrobex.viewer.im.xmpp.TypingStateListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public class TypingNotifier implements TypingSource {
    private static final int TYPING_TIMEOUT_MS = 2000;

    final Timer typingTimer;

    private final KeyListener keyListener;
    private List<TypingStateListener> typingListeners;
    /**
     * Holds the last setTyping argument; true is the state reported as paused.
     */
    private boolean typing = true;

    public TypingNotifier(Component component) {
        typingListeners = new ArrayList<>();
        typingTimer = new Timer(TYPING_TIMEOUT_MS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setTyping(true);
            }
        });
        // One-shot: fires once per idle period rather than every two seconds.
        typingTimer.setRepeats(false);
        typingTimer.setInitialDelay(TYPING_TIMEOUT_MS);

        keyListener = createKeyListener();
        component.addKeyListener(keyListener);
    }

    @Override
    public void setTyping(boolean typing) {
        this.typing = typing;

        // True stops the timer and reports paused; false starts it and reports composing.
        if (this.typing) {
            typingTimer.stop();
            notifyPaused();
        } else {
            typingTimer.start();
            notifyComposing();
        }
    }

    private void notifyComposing() {
        for (TypingStateListener listener : new ArrayList<>(typingListeners)) {
            listener.onComposing();
        }
    }

    private void notifyPaused() {
        for (TypingStateListener listener : new ArrayList<>(typingListeners)) {
            listener.onPaused();
        }
    }

    @Override
    public void addListener(TypingStateListener listener) {
        typingListeners.add(listener);
    }

    @Override
    public void removeListener(TypingStateListener listener) {
        typingListeners.remove(listener);
    }

    private KeyListener createKeyListener() {
        return new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Any key pressed while Ctrl, Meta, Alt or AltGraph is held is ignored
                // completely and does not delay paused.
                if (isModifierKeyDown(e)) {
                    return;
                }

                // Composing is reported only for the first key of a burst; for keys at 0 ms and
                // 500 ms there is one composing notice, and paused follows at 2500 ms.
                if (!typingTimer.isRunning()) {
                    setTyping(false);
                }

                typingTimer.restart();
            }
        };
    }

    /**
     * Shift is not in the mask, so shifted keys still count as typing.
     */
    private static boolean isModifierKeyDown(KeyEvent e) {
        return (e.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK
                | InputEvent.META_DOWN_MASK
                | InputEvent.ALT_DOWN_MASK
                | InputEvent.ALT_GRAPH_DOWN_MASK)) != 0;
    }


}
