/*
 * Empty message that asks the player actor to switch from play to pause.
 */
package com.syrobex.viewer.screencapture.player;

public class PauseEvent {
}
