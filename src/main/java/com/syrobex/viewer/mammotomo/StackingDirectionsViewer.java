/*
 * Wraps a cine player so that starting playback first applies the frame rate currently held by the
 * auto-stacking preferences.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.CinePlayState;
import MelvaVo.CineModel;
import MelvaVo.DelegatingCinePlayer;

import com.google.common.annotations.VisibleForTesting;

import java.util.Objects;

@VisibleForTesting
class StackingDirectionsViewer extends DelegatingCinePlayer {
    private final AutoStackingPreferences settings;

    StackingDirectionsViewer(CineModel player, AutoStackingPreferences settings) {
        super(player);
        this.settings = Objects.requireNonNull(settings);
    }

    @Override
    public void setPlayState(CinePlayState mode) {
        // Only PLAY reads the preference, so a changed frame rate takes effect at the next play.
        // Every state, PLAY included, is then passed to the delegate.
        if (mode == CinePlayState.PLAY) {
            setSpeed(settings.getFrameRate());
        }

        getDelegate().setPlayState(mode);
    }
}
