package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** Provides the context menu used for thumbnails. */
public class ThumbnailPopupMenu extends JPopupMenu {
    private final ViewingFrame viewer;
    private final PatientMenuBuilder menuBuilder;
    private final MinimalMenuInterface menuAdaptor;

    /**
     * Creates a new instance.
     *
     * @param aViewingFrame the viewing frame (can't be null)
     * @param aPaneLookup the pane lookup passed to the menu builder
     * @param aTitle the menu title
     */
    public ThumbnailPopupMenu(ViewingFrame aViewingFrame, ThumbnailDisplayListener aPaneLookup, String aTitle) {
        super(aTitle);

        viewer = aViewingFrame;
        menuBuilder = PatientMenuBuilder.createWithThumbnails(aPaneLookup);
        menuAdaptor = new MinimalJPopupMenuAdaptor(this);

        ResolutionManager.manageFontAndIconSize(this);
    }

    /** @see javax.swing.JPopupMenu#show(java.awt.Component, int, int) */
    @Override
    public void show(Component aTarget, int aX, int aY) {
        // Cleared and rebuilt on every show, so the items match the viewer's state at that moment.
        removeAll();
        menuBuilder.populateMenu(viewer, menuAdaptor, true);
        // Keep this order: populate, then apply the current look and feel, then fit to the screen
        // using the final item sizes, then show.
        SwingUtilities.updateComponentTreeUI(this);
        GuiUtilities.fitToScreen(this);
        super.show(aTarget, aX, aY);
    }
}
