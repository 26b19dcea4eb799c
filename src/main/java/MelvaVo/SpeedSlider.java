/*
 * Slider whose value is an index that a FrameRateMapper turns into a frame rate. SpeedSliderUI
 * shows that rate as a label: the average-fps wording when the rate comes from the frame time
 * vector, plain fps otherwise. The label uses "<" instead of "=" while the lagging flag is set.
 */
package MelvaVo;

import com.syrobex.lib.imaging.CineFrameRate.FrameRateSource;

import java.text.DecimalFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class SpeedSlider extends JSlider {
	/**
	 * Shows at most one decimal place: 12.34 becomes 12.3 and 25.0 becomes 25.
	 */
	private static final DecimalFormat FORMAT = new DecimalFormat("#.#");

	private static final String FPS_LABEL = CineLocalization.localize("SpeedSlider.Fps.Label");
	private static final String AVERAGE_FPS_LABEL = CineLocalization.localize("SpeedSlider.AverageFps.Label");
	
	private final FrameRateMapper rateMapper;
	private final boolean trackFrameTime;
	private final FrameRateSource frameRateSource;
	private boolean lagging = false;

	public SpeedSlider(BoundedRangeModel model, FrameRateMapper rateMapper, boolean trackingFrameTime, FrameRateSource frameRateSource) {
		super(model);
		this.rateMapper = rateMapper;
		this.trackFrameTime = trackingFrameTime;
		this.frameRateSource = frameRateSource;
	}

	public boolean isTrackFrameTime() {
		return trackFrameTime;
	}

	public String getLabelText() {
		StringBuilder labelText = new StringBuilder();
		if (frameRateSource == FrameRateSource.FRAME_TIME_VECTOR) {
			labelText.append(AVERAGE_FPS_LABEL);
		} else {
			labelText.append(FPS_LABEL);
		}
		if (isLagging()) {
			labelText.append(" < ");
		} else {
			labelText.append(" = ");
		}
		labelText.append(FORMAT.format(getMappedFps()));
		return labelText.toString();
	}

	public void updateUI() {
		setUI(SpeedSliderUI.createSpeedSliderUI(this));
	}

	/**
	 * Repaints only on a real change, so repeated calls with the same flag cost nothing.
	 */
	public void setLagging(boolean lagging) {
		if (this.lagging == lagging) {
			return;
		}
		this.lagging = lagging;
		repaint();
	}

	public boolean isLagging() {
		return lagging;
	}

	private double getMappedFps() {
		return rateMapper.speedForIndex(getValue());
	}
}
