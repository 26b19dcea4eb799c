/*
 * Per-session state of the thumbnail feature: creating it registers the thumbnail action with the
 * session and builds preferences tied to the session's window manager.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ActionCategories;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

public class ThumbnailSessionState extends FeatureSessionState {
    private static final String thumbnailViewLabel = "Show Thumbnail View";
    private final ThumbnailPreferences preferences;

    public ThumbnailSessionState(ViewerSession session) {
        super(session);
        // Registers the thumbnail action under the view category for this session. Each session
        // gets its own preferences.
        session.getActionRegistry().registerDescriptor(ThumbnailFeature.ACTION, ActionCategories.view);
        preferences = new ThumbnailPreferences(session.getWindowManager());
    }

    /**
     * Returns the same preferences instance for the whole session, since the field is final.
     */
    public ThumbnailPreferences getPreferences() {
        return preferences;
    }
}
