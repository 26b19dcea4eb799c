/*
 * Callback that receives every foot pedal report as a FootPedalEvent.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

public interface FootPedalEventListener {

	void footPedalChanged(FootPedalEvent event);
}
