/*
 * Message that moves the player actor to its closed state, cancelling its timer.
 */
package com.syrobex.viewer.screencapture.player;

public class StopEvent {
}
