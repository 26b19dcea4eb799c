/*
 * Empty signal telling the actor that a frame is waiting in its render slot.
 */
package com.syrobex.viewer.screencapture.player;

class RenderFrameEvent {

}
