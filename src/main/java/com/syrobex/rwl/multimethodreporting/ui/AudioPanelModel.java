/*
 * Lets callers set the streamer state the audio panel shows and enable or disable the panel.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.lib.desktoputilities.audio.StreamerState;

/**
 * Publicly-accessible methods with which to control the audio panel.
 */
public interface AudioPanelModel {

	void setStreamerState(StreamerState streamerState);

	void setEnabled(boolean enabled);
}
