package MelvaVo;

import com.syrobex.lib.imaging.CineFrameRate;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;

/**
 * Holds the model from the last createPanel call. getValue and setValue throw NullPointerException
 * before that call.
 */
public class SpatialCineSliderController {
	/** The model we are controlling. */
	private BoundedRangeModel model;

	public JPanel createPanel(CineModel controller, CineFrameRate displayRate, SliderModelConfig sliderConfig) {
		// Keep the model to read and set values later.
		model = sliderConfig.getModel();
		

		return CineSliderPanel.createPanel(controller, displayRate, sliderConfig);
	}

	
	/** Get the model's current value. */
	public int getValue() {
		return model.getValue();
	}


	/**
	 * Update the slider's value with the given one.
	 * 
	 * @param value
	 *            is the new slider value.
	 */
	public void setValue(int value) {
		model.setValue(value);
	}
}
