package MelvaVo;

import java.util.Map;

import javax.swing.BoundedRangeModel;

/**
 * Class used to hold values for slider construction.
 * 
 */
class SliderModelConfig {
	private final BoundedRangeModel model;
	/**
	 * The model and labels are stored by reference, so changes made through other references show
	 * here.
	 */
	private final Map labels;
	private final boolean inverted;
	private final int width;
	private final int minorTick;
	private final int majorTick;
	private final double step;

	/**
	 * Constructor for ui slider configs.
	 * 
	 * @param model
	 *            is the range model defining slider values.
	 * @param hashtable
	 *            is the map of values to user facing labels.
	 * @param inverted
	 *            indicates whether slider should be reversed.
	 * @param width
	 *            is the width of the slider.
	 * @param step
	 *            is the minor tick spacing.
	 * @param majortick
	 *            is the major tick spacing.
	 * @param tickSpace
	 *            is the delta between values.
	 */
	public SliderModelConfig(BoundedRangeModel model, Map hashtable, boolean inverted, int width, int step, int majortick, double tickSpace) {
		// Parameter names differ from fields: step fills minorTick, majortick fills majorTick, and
		// tickSpace fills step.
		this.model = model;
		labels = hashtable;
		this.inverted = inverted;
		this.width = width;
		this.minorTick = step;
		this.majorTick = majortick;
		this.step = tickSpace;
	}

	/** Get the values/positions for the slider. */
	public BoundedRangeModel getModel() {
		return model;
	}

	/** Get the labels keyed by position on slider. */
	public Map getLabels() {
		return labels;
	}
	
	/** Is the slider inverted */
	public boolean isInverted() {
		return inverted;
	}

	/** Get the width of the slider to create. */
	public int getWidth() {
		return width;
	}

	/** Get minor tick spacing. */
	public int getMinorTick() {
		return minorTick;
	}

	/** Get major tick spacing. */
	public int getMajorTick() {
		return majorTick;
	}

	/** Get delta between ticks. */
	public double getStep() {
		return step;
	}

}
