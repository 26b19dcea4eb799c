/*
 * Samples the cine model's frame time once a second and marks the speed slider as lagging whenever
 * the sample differs from the previous one, clearing the mark when it is unchanged. start stops
 * any running timer and zeroes the last sample before restarting, so the first tick compares
 * against 0.
 */
package MelvaVo;

import javax.swing.Timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CinePlaybackTimer {

	private static final int tickInterval = 1000;

	private final Timer timer;
	private final SpeedSlider playbackController;
	private final CineModel cineModel;
	private long lastPosition;
	
	public CinePlaybackTimer(CineModel cineModel, SpeedSlider playbackController) {
		this.cineModel = cineModel;
		this.playbackController = playbackController;
		timer = new Timer(tickInterval, new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				tick();
			}
		});
		timer.setRepeats(true);
	}

	final void tick() {
		long lastFramePosition = lastPosition;
		lastPosition = cineModel.getFrameTime();
		if ((lastFramePosition - lastPosition) != 0) {
			playbackController.setLagging(true);
		} else {
			playbackController.setLagging(false);
		}
	}

	private void resetPosition() {
		lastPosition = 0;
	}

	public void start() {
		stop();
		resetPosition();
		timer.start();
	}

	public void stop() {
		timer.stop();
	}

}
