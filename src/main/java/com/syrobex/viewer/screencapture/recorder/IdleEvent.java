/*
 * Marker event the recorder publishes each time it enters its idle state.
 */
package com.syrobex.viewer.screencapture.recorder;

public class IdleEvent {

}
