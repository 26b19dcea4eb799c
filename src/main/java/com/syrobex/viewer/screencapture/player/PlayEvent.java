/*
 * Empty message that asks the player actor to switch from pause to play.
 */
package com.syrobex.viewer.screencapture.player;

public class PlayEvent {
}
