/*
 * Runnable that applies one play or stop command to a StreamerState.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Starts or stops playback; starting at the end of the audio plays it again from the start.
 */
class GoToStartOnPlayTask implements Runnable {

    private final boolean mPlay;
    private final StreamerState mStreamerState;

    GoToStartOnPlayTask(boolean play, StreamerState streamerState) {
        mPlay = play;
        mStreamerState = streamerState;
    }

    @Override
    public void run() {
        // Only checked when starting: a position at or past the length is reset to 0 first, so
        // play never starts with nothing left; e.g. length 1000 and position 1000 become position
        // 0, then play.
        if (mPlay && mStreamerState.getPosition() >= mStreamerState.getLength()) {
            mStreamerState.setPosition(0);
        }
        mStreamerState.setPlay(mPlay);
    }
}
