/*
 * Ties linked stacking to the frame's multiple selection. When the tool is selected it saves the
 * session's current link mode and applies manual linked stacking. When a multiple selection is
 * present without the tool it keeps the current mode but disabled, and otherwise it reapplies the
 * saved mode, disabled. The one saved mode is state shared by updateActions, captureLinkMode and
 * restoreLinkMode. Navigation events only yield no-op commands, and canLink and isActive answer
 * DefaultSynchronizedToolSource from the linked-stacking preference and the selection controller.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ProtocolLayoutStore;
import MelvaVo.ImageViewCommand;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.NoOpCommand;

import Viewer.Event.ImageNavigationEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.ViewLinkMode;
import Viewer.Session.ViewSessionBase;

import com.syrobex.viewer.dicomstorage.StackingDebugLog;

public class LinkedStackingExtender extends SynchronizedToolExtender<ImageNavigationEvent> {
    /**
     * Null means nothing is saved. Because captureLinkMode fills it only when null, repeated
     * selects keep the mode from before the first one: if the session is in mode A, selecting
     * saves A and applies manual linked stacking, and selecting again still keeps A rather than
     * the manual mode.
     */
    private ViewLinkMode savedLinkMode = null;

    public LinkedStackingExtender(ViewingFrame frame) {
        // Uses the four-argument base constructor that the window-level extender uses for its
        // cursors, here with both left null.
        super(frame, ImageNavigationEvent.class, null, null);
    }

    @Override
    protected boolean isLinkedEnabled(ProtocolLayoutStore preferenceStore) {
        return preferenceStore.isLinkedStacking();
    }

    @Override
    protected void setLinkedEnabled(ProtocolLayoutStore preferenceStore, boolean enabled) {
        preferenceStore.setLinkedStacking(enabled);
    }

    @Override
    protected ImageViewCommand createSynchronizer(ImageNavigationEvent event) {
        // Gives a command that does nothing for the event's view; the stacking link itself is set
        // through the session link mode in updateActions.
        return new NoOpCommand(event.getView());
    }

    @Override
    protected void updateActions(boolean isSynchronized, boolean isSelected) {
        super.updateActions(isSynchronized, isSelected);

        ViewSessionBase session = getFrame().getViewerSession();
        if (isSelected) {
            captureLinkMode();
            StackingDebugLog.trace("Enabling manual linked stacking in SynchronizedStackExtended:setGuiEnabled():isSynchronized=true.");
            session.applyLinkMode(ViewLinkMode.MANUAL_LINKED_STACKING, true);
        }
        else if (hasMultipleSelection()) {
            captureLinkMode();
            StackingDebugLog.trace("Disabling current linked stacking mode in SynchronizedStackExtended:setGuiEnabled():hasMultipleSelection=true.");
            session.applyLinkMode(session.getLinkMode(), false);
        }
        else {
            // Neither case: take the saved mode and clear it, and apply it disabled; a null result
            // means nothing was captured, so the session is left as it is.
            ViewLinkMode linkMode = restoreLinkMode();
            if (linkMode != null) {
                StackingDebugLog.trace("Restoring linked mode and disabling it in SynchronizedStackExtended:setGuiEnabled().");
                session.applyLinkMode(linkMode, false);
            }
        }
    }

    private void captureLinkMode() {
        if (savedLinkMode == null) {
            savedLinkMode = getFrame().getViewerSession().getLinkMode();
        }
    }

    // Hands back the saved link mode and forgets it.
    private ViewLinkMode restoreLinkMode() {
        try {
            return savedLinkMode;
        } finally {
            savedLinkMode = null;
        }
    }

    public boolean canLink(SeriesView view1, SeriesView view2) {
        // The linked-stacking preference is read only from view1's store.
        ProtocolLayoutStore preferenceStore = SynchronizedToolExtender.getPreferenceStore(view1);
        if (!isLinkedEnabled(preferenceStore)) {
            return true;
        }

        MultipleSelectionHandler controller = getLinkedModeController();
        // Without a multiple selection any two views may link.
        if (!controller.hasMultipleSelection()) {
            return true;
        }

        // With a selection both views must be in it, e.g. view1 in and view2 out gives false, and
        // view1 out gives false without checking view2.
        if (!controller.isPartOfMultipleSelection(view1)) {
            return false;
        }

        return controller.isPartOfMultipleSelection(view2);
    }

    public boolean isActive() {
        // Reported to the tool source as the signal to override the linked-stacking mode buttons
        // whenever a multiple selection exists.
        return getLinkedModeController().hasMultipleSelection();
    }

    private MultipleSelectionHandler getLinkedModeController() {
        return SynchronizedToolFeature.getLinkedModeController(getFrame());
    }
}
