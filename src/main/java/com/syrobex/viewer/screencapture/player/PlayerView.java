/*
 * Callbacks the player actor uses to read the frame area's size, switch the play button icon, show
 * a frame and close the player.
 */
package com.syrobex.viewer.screencapture.player;

import MelvaVo.CachedFrame;

public interface PlayerView {
    int frameWidth();

    int frameHeight();

    void showPlayIcon();

    void showPauseIcon();

    void showFrame(CachedFrame frame);

    void stop();
}
