/*
 * Adds a linked-zoom tool in which a zoom event becomes an anchor-align action built from the
 * event's view, zoom factor and centre. Linking is kept in the linked-zoom preference, and a
 * mammography linked-view provider is passed to the base class. It also passes plain and linked
 * zoom cursors, the ZOOM feature menu type and fixed labels with icons, but it adds no tool-bar
 * button of its own.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.AnchorAlignAction;
import MelvaVo.ProtocolLayoutStore;
import MelvaVo.IconLoader;
import MelvaVo.Icons;
import MelvaVo.ImageViewCommand;
import MelvaVo.ViewerCursors;
import MelvaVo.ZoomEvent;

import Viewer.Feature.FeatureMenuType;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.synchronizedtool.linkedview.MammographyLinkedViewProvider;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public class ZoomSynchronizationExtender extends SynchronizedToolExtender<ZoomEvent> {
    private static final ImageIcon zoomLinkIcon = Icons.getIcon("zoomLink_24.png");
    private static final String zoomLinkLabel = "Zoom all related images";

    private static final ImageIcon zoomIcon = Icons.getIcon("zoom.png");
    private static final String zoomLabel = "Zoom selected image";
    public static final Cursor zoomCursor = ViewerCursors.ZOOM_CURSOR;

    public ZoomSynchronizationExtender(ViewingFrame frame) {
        // Same constructor shape as the pan extender, with the zoom cursor, linked zoom cursor and
        // ZOOM menu type in place of pan's.
        super(frame, ZoomEvent.class, new MammographyLinkedViewProvider(), true, zoomCursor, ViewerCursors.LINKED_ZOOM_CURSOR,
                FeatureMenuType.ZOOM, zoomLinkLabel, zoomLinkIcon, zoomLabel, zoomIcon);
    }

    @Override
    protected boolean isLinkedEnabled(ProtocolLayoutStore preferenceStore) {
        return preferenceStore.isLinkedZoom();
    }

    @Override
    protected void setLinkedEnabled(ProtocolLayoutStore preferenceStore, boolean enabled) {
        preferenceStore.setLinkedZoom(enabled);
    }

    @Override
    protected ImageViewCommand createSynchronizer(ZoomEvent event) {
        // The zoom factor and centre are taken from the event unchanged.
        return new AnchorAlignAction(event.getImageView(), event.getZoomFactor(), event.getCenter());
    }
}
