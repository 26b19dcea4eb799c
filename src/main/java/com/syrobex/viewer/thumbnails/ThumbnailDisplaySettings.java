/*
 * Exposes thumbnail display settings. Each visual value is read from the session preferences at
 * call time, while the splitting policy and the enabled flag are fixed at construction. Because
 * nothing is cached, changes to the preferences show up on the next call.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Preferences.SessionPreferences;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

import java.awt.Color;

public class ThumbnailDisplaySettings implements ThumbnailSettings {

    private final SessionPreferences preferences;
    private final SeriesSplittingPolicy splittingPolicy;
    private final boolean enabled;

    /**
     * A null preferences or splitting policy is rejected with a NullPointerException; enabled is
     * stored exactly as given.
     */
    public ThumbnailDisplaySettings(SessionPreferences preferences, SeriesSplittingPolicy splittingPolicy, boolean enabled) {
        this.preferences = Preconditions.checkNotNull(preferences);
        this.splittingPolicy = Preconditions.checkNotNull(splittingPolicy);
        this.enabled = enabled;
    }

    @Override
    public Color getBackgroundColor() {
        return preferences.getTextColor();
    }

    @Override
    public int getThumbnailSize() {
        return preferences.getThumbnailSize();
    }

    @Override
    public int getSpacing() {
        return preferences.getThumbnailSpacing();
    }

    @Override
    public double getScale() {
        return preferences.getScale();
    }

    @Override
    public Color getSelectionColor() {
        return preferences.getSelectedColor();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public SeriesSplittingPolicy getSplittingPolicy() {
        return splittingPolicy;
    }

}
