/*
 * Registers the thumbnail feature with the viewer. It supplies a localized name, declares that no
 * PACS is needed, creates a per-session state, and attaches a frame extender only to viewing
 * frames that are not teaching-file viewers. The shared ACTION descriptor carries the key, label,
 * icon, tooltip and T shortcut. ThumbnailFrameExtender refers to it by ACTION_KEY when it creates
 * its toggle action. getThumbnailState lets other code ask a frame for its thumbnail area and
 * falls back to NONE.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Icons;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class ThumbnailFeature extends Feature {

    static final String ACTION_KEY = "THUMBNAIL_VIEW";

    private static final String MENU_LABEL = ThumbnailLocalization.localize("ThumbnailFeature.ThumbnailView.MenuItem.Label");

    private static final String MENU_TOOLTIP = ThumbnailLocalization.localize("ThumbnailFeature.ThumbnailView.MenuItem.Tooltip");

    /**
     * ACTION_KEY links this descriptor to the toggle action that ThumbnailFrameExtender obtains
     * through the frame's createAction.
     */
    static final ActionDescriptor ACTION = new ActionDescriptor(
            ACTION_KEY,
            MENU_LABEL,
            Icons.getIcon("thumbnail.png"),
            MENU_TOOLTIP,
            0,
            true,
            ShortcutKeysSequence.create(KeyEvent.VK_T)
    );

    private static final String FEATURE_NAME = ThumbnailLocalization.localize("ThumbnailFeature.Thumbnails.Feature.Name");

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ThumbnailSessionState(session);
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        // A null extender means unsupported frames get no thumbnail menu item, toolbar button or
        // controller.
        if (!isSupportedFrame(frame)) {
            return null;
        }
        // The cast relies on this feature's session state having been created by
        // createFeatureSessionState above.
        ThumbnailSessionState state = (ThumbnailSessionState) frame.getSession().getFeatureSession(this);
        return new ThumbnailFrameExtender((ViewingFrame) frame, state.getPreferences());
    }

    private static boolean isSupportedFrame(AbstractMainFrame frame) {
        return frame instanceof ViewingFrame
                && frame.getFrameType() != FrameType.TEACHING_FILE_VIEWER;
    }

    public static ThumbnailArea getThumbnailState(ViewingFrame viewer) {
        ThumbnailFrameExtender extender = viewer.getFrameExtender(ThumbnailFrameExtender.class);

        // Frames that received no thumbnail extender, such as teaching-file viewers, report NONE.
        if (extender == null) {
            return ThumbnailArea.NONE;
        }
        return extender.getThumbnailState();
    }
}
