/*
 * Adds a linked window-level tool in which a scroll event becomes a view-translate action built
 * from the event's view and its dx and dy. Linking is kept in the linked-window-level preference,
 * and the plain and linked window-level cursors go to the base class.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ProtocolLayoutStore;
import MelvaVo.ImageViewCommand;
import MelvaVo.ScrollEvent;
import MelvaVo.ViewTranslateAction;
import MelvaVo.ViewerCursors;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Cursor;

public class WindowLevelSynchronizationExtender extends SynchronizedToolExtender<ScrollEvent> {
    public static final Cursor windowLevelCursor = ViewerCursors.WINDOW_LEVEL_CURSOR;

    public WindowLevelSynchronizationExtender(ViewingFrame frame) {
        // No link provider, labels, icons or menu type are passed, only the two cursors.
        super(frame, ScrollEvent.class, windowLevelCursor, ViewerCursors.LINKED_WINDOW_LEVEL_CURSOR);
    }

    @Override
    protected boolean isLinkedEnabled(ProtocolLayoutStore preferenceStore) {
        return preferenceStore.isLinkedWindowLevel();
    }

    @Override
    protected void setLinkedEnabled(ProtocolLayoutStore preferenceStore, boolean enabled) {
        preferenceStore.setLinkedWindowLevel(enabled);
    }

    @Override
    protected ImageViewCommand createSynchronizer(ScrollEvent event) {
        // The scroll deltas go into the action unchanged, with no scaling here.
        return new ViewTranslateAction(event.getImageView(), event.getDx(), event.getDy());
    }
}
