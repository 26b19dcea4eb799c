package com.syrobex.lib.guiutilities.tab;

/**
 * Tab content that takes part in closing; attemptClose gets a handler to notify once closing is
 * confirmed.
 */
public interface CloseableTab {

    /**
     * Called by the CloseableTabHeader when the closing of the tab goes ahead
     * after the tab close button is pressed.
     */
    void tabCloseButtonPressed();

    /**
     * Called by the CloseableTabHeader before the tab is closed.
     * @param postClosingConfirmationHandler handler to notify once the closing is confirmed
     */
    void attemptClose(PostClosingConfirmationHandler postClosingConfirmationHandler);

    /**
     * Gets the description of the tab panel.
     * @return The description of the object hosted in the tab panel.
     */
    String getDescription();
}
