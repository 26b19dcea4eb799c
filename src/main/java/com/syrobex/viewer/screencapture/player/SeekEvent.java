/*
 * Message carrying the frame number the player should move to.
 */
package com.syrobex.viewer.screencapture.player;

public class SeekEvent {
    public final int position;

    public SeekEvent(int position) {
        this.position = position;
    }

}
