package com.syrobex.lib.desktoputilities.editor.htmleditor;

import GuiUtilities.Event.EventQueueUtilities;

import javafx.embed.swing.JFXPanel;

/**
 * A JFXPanel that can remove itself from its parent and release its scene.
 */
@SuppressWarnings("restriction")
class DisposableJFXPanel extends JFXPanel {

    /**
     * Must run on the Swing event thread. Detaching works with no parent, and the scene is dropped
     * either way.
     */
    public void dispose() {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (getParent() != null) {
            getParent().remove(this);
        }

        setScene(null);
    }
}
