/*
 * The three kinds of sound streamer: playing, recording, or a null streamer.
 */
package com.syrobex.lib.desktoputilities.audio;

public enum SoundStreamerType {
    PLAYER, RECORDER, NULL_SOUND_STREAMER
}
