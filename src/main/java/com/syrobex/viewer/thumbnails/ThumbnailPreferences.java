/*
 * Reads and writes the thumbnail view's visibility flag in the session preference node under
 * /Gui/Tools, defaulting to visible when no value is stored.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Preferences.SessionPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class ThumbnailPreferences {
    private static final boolean defaultVisible = true;
    private final PreferenceNodeInterface preferenceNode;

    public ThumbnailPreferences(SessionPreferences preferences) {
        this.preferenceNode = preferences.getPreferenceStore().preferenceNodeInterface("/Gui/Tools");
    }

    public void setVisible(boolean visible) {
        preferenceNode.putBoolean("Show Thumbnail View", visible, isVisible());
    }

    public boolean isVisible() {
        return preferenceNode.getBoolean("Show Thumbnail View", defaultVisible);
    }
}
