/*
 * Window that hosts the protocol manager built by ProtocolManagerController; it is registered with
 * the session while it is open. Closing or disposing asks for confirmation when the controller
 * reports unsaved edits, and a refusal keeps the window open. On an accepted disposal it closes
 * the library controllers and stores its size, position and maximized state as screen-size
 * fractions for the next opening. It then unregisters itself.
 */
package com.syrobex.viewer.layout.protocol.manager;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.PrefixLogger;

import java.awt.Dimension;

class ProtocolManagerFrame extends AbstractMainFrame  {

    private final ProtocolManagerController mProtocolManagerController;
    private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

    public ProtocolManagerFrame(ViewerSession session, ProtocolManagerController protocolManagerController) {
        super(FrameType.PROTOCOL_MANAGER, session);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getSession().addFrame(this);
        mProtocolManagerController = protocolManagerController;
    }

    @Override
    protected String getTitlePrefix() {
        return ProtocolManagerController.titlePrefix(getSession());
    }

    /**
     * Routes close through dispose so both paths get the unsaved-changes prompt.
     */
    @Override
    public void close() {
        dispose();
    }

    @Override
    public void dispose() {
        if (mProtocolManagerController.isEditingInProgress()
                && !ProtocolManagerController.confirmEditionChangeLost(getSession(), "Close Manager")) {
            return;
        }

        // getLibraryControllers omits the protocol library, so that library is closed separately
        // next.
        for (AbstractLibraryController controller : mProtocolManagerController.getLibraryControllers()) {
            controller.close();
        }

        mProtocolManagerController.closeProtocolLibraryController();

        saveUserPreferences();

        mLogger.printTrace("Dispose[" + buildWindowTitle() + "]");
        getSession().removeFrame(this);
        super.dispose();
    }

    private void saveUserPreferences() {
        Dimension screenSize = GuiUtilities.getScreenSize();
        // A zero or negative screen dimension is replaced by 1 to avoid dividing by zero.
        // createProtocolManager reads the stored ratios back; for example, a 960-pixel width on a
        // 1920-pixel screen stores 0.5.
        double screenWidth = screenSize.getWidth() <= 0.0 ? 1 : screenSize.getWidth();
        double screenHeight = screenSize.getHeight() <= 0.0 ? 1 : screenSize.getHeight();

        SessionPreferences prefs = getSession().getViewerPreferences();
        prefs.setProtocolManagerWidthRatio(getWidth() / screenWidth);
        prefs.setProtocolManagerHeightRatio(getHeight() / screenHeight);
        prefs.setProtocolManagerXRatio(getX() / screenWidth);
        prefs.setProtocolManagerYRatio(getY() / screenHeight);
        prefs.setProtocolManagerMaximized(GuiUtilities.isMaximized(this));
    }
}
