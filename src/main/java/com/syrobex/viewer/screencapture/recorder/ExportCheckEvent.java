/*
 * Marker event that makes the idle recorder check the output path before recording starts.
 */
package com.syrobex.viewer.screencapture.recorder;

public class ExportCheckEvent {

}
