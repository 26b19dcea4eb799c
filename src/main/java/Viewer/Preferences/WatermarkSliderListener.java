/*
 * Keeps the high watermark slider at or above the low one and mirrors the moved slider into the
 * pane's watermark field and its byte-size label.
 */
package Viewer.Preferences;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WatermarkSliderListener implements ChangeListener
{
	final JSlider slider;
	/**
	 * True for the high slider, false for the low one.
	 */
	final boolean enabled;
	final JSlider otherSlider;
	final JLabel label;
	final LocalStoragePreferencePane pane;

	WatermarkSliderListener(LocalStoragePreferencePane pane, JSlider slider, boolean enable, JSlider otherSlider, JLabel label)
	{
		this.pane = pane;
		this.slider = slider;
		this.enabled = enable;
		this.otherSlider = otherSlider;
		this.label = label;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		int value = slider.getValue();
		// For the high slider, moving to 30 while low is 40 pulls low down to 30. For the low
		// slider, any value at or above high pushes high up to it. The other slider's own listener
		// then updates its field and label.
		if (enabled == (value < otherSlider.getValue()))
		{
			otherSlider.setValue(value);
		}
		double fraction = value / 100.0;
		if (enabled)
		{
			pane.highWatermark = fraction;
		}
		else
		{
			pane.lowWatermark = fraction;
		}
		label.setText(pane.formatByteSize(fraction));
	}
}
