/*
 * Advances a watermark fade on each timer tick. Fade-in raises transparency by 0.1 until it
 * reaches 1, then switches to waiting; after more than 800 ms of waiting, fade-out lowers it by
 * 0.1 until 0, and then the timer is stopped. Each change is reported to the timer's callback.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FadeInOutTimerListener implements ActionListener {

	final WatermarkScrollPane.FadeInOutTimer timer;

	FadeInOutTimerListener(WatermarkScrollPane.FadeInOutTimer timer) {
		this.timer = timer;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		switch (timer.mMode) {
		case WAITING:
			if (System.currentTimeMillis() - timer.mStartWaitingTime > 800L) {
				timer.setMode(WatermarkScrollPane.FadeInOutTimer.Mode.FADE_OUT);
			}
			break;
		case FADE_IN:
			// About ten ticks take it from 0 to 1, and the clamp below absorbs any rounding
			// overshoot.
			timer.mTransparency += 0.1;
			if (timer.mTransparency >= 1.0f) {
				timer.mTransparency = 1.0f;
				timer.setMode(WatermarkScrollPane.FadeInOutTimer.Mode.WAITING);
			}
			timer.mCallback.transparencyChanged(timer.mTransparency);
			break;
		case FADE_OUT:
			timer.mTransparency -= 0.1;
			if (timer.mTransparency <= 0) {
				timer.mTransparency = 0.0f;
				timer.mCallback.transparencyChanged(timer.mTransparency);
				timer.stop();
			} else {
				timer.mCallback.transparencyChanged(timer.mTransparency);
			}
			break;
		default:
			throw new IllegalStateException();
		}
	}
}
