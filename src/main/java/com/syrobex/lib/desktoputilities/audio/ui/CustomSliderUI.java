/*
 * BasicSliderUI subclass that exposes its protected layout fields, trackBuffer and trackRect, to
 * code outside the UI.
 */
package com.syrobex.lib.desktoputilities.audio.ui;

import java.awt.Rectangle;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider UI that exposes its track, so that the waveform drawn under the slider lines up with it
 * and a click on the track can seek.
 */
class CustomSliderUI extends BasicSliderUI {

	CustomSliderUI(JSlider slider) {
		super(slider);
	}

	/**
	 * The space left of the track's start (and right of its end) for the thumb.
	 */
	int getTrackBuffer() {
		return trackBuffer;
	}

	Rectangle getTrackRectangle() {
		// A copy is returned, so callers can change it without moving the slider's own track.
		return new Rectangle(trackRect);
	}
}
