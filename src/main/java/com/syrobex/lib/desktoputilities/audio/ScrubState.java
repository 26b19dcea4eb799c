/*
 * Three scrub states, with OFF when neither winding direction is active.
 */
package com.syrobex.lib.desktoputilities.audio;

/**
 * Whether the audio is being wound forward, back, or not at all.
 */
public enum ScrubState {
    OFF, FAST_FORWARD, REWIND
}
