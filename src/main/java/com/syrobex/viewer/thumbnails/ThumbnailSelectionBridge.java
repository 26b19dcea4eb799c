/*
 * Lets the thumbnail controller read and drive its frame's toggle: reading returns the action's
 * selected flag, and setting stores the flag on the action, so menu and toolbar controls update,
 * then applies it through the owner.
 */
package com.syrobex.viewer.thumbnails;

import javax.swing.Action;

class ThumbnailSelectionBridge {

    final ThumbnailFrameExtender owner;

    ThumbnailSelectionBridge(ThumbnailFrameExtender owner) {
        this.owner = owner;
    }

    public boolean isSelected() {
        return (Boolean) owner.toggleAction.getValue(Action.SELECTED_KEY);
    }

    public void setSelected(boolean selected) {
        owner.toggleAction.putValue(Action.SELECTED_KEY, selected);
        owner.applySelection(selected);
    }
}
