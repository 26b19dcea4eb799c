/*
 * Creates a cine player for a view with compression off and a ScheduledFrameTimer built with 100,
 * sets it to bounce between ends, and wraps it so its speed comes from the preferences on play.
 */
package com.syrobex.viewer.mammotomo;

import MelvaVo.CineLoopMode;
import MelvaVo.CineModel;
import MelvaVo.CinePlayerFactory;
import MelvaVo.CineView;
import MelvaVo.ScheduledFrameTimer;

public class StackingDirectionsViewerFactory {
    private static final boolean enableCompression = false;
    private static final int retryCount = 10;

    public static CineModel createViewer(CineView view, AutoStackingPreferences settings) {
        var player = CinePlayerFactory.create(
                view,
                enableCompression,
                false,
                new ScheduledFrameTimer(100)
        );
        player.setLoopMode(CineLoopMode.BOUNCE);
        // Callers receive the wrapper, so every setPlayState(PLAY) made through it refreshes the
        // speed from settings.
        return new StackingDirectionsViewer(player, settings);
    }
}
