/*
 * Pairs a display label with a MotionType; the label is only what toString returns, and both
 * values are fixed at construction because the fields are final.
 */
package Viewer.Imaging.MeasurementTools;

/**
 * Names one control point of a measurement tool and the motion that dragging it makes.
 */
public class ControlPointId
{
	/**
	 * Several aliases share one value: MOVE_MOTION, OUTLINE and DEFAULT_TYPE are all TRANSLATE,
	 * and RESIZE_MOTION, POINT_HANDLE and POINT are all RESHAPE.
	 */
	public static final MotionType NO_MOTION = MotionType.NO_CHANGE;
	public static final MotionType MOVE_MOTION = MotionType.TRANSLATE;
	public static final MotionType OUTLINE = MotionType.TRANSLATE;
	public static final MotionType DEFAULT_TYPE = MotionType.TRANSLATE;
	public static final MotionType ROTATE_MOTION = MotionType.ROTATE;
	public static final MotionType RESIZE_MOTION = MotionType.RESHAPE;
	public static final MotionType POINT_HANDLE = MotionType.RESHAPE;
	public static final MotionType POINT = MotionType.RESHAPE;
	public static final MotionType SELECT_ONLY = MotionType.EDIT;

	private final String label;
	private final MotionType motionType;

	public ControlPointId(String label, MotionType motionType)
	{
		this.label = label;
		this.motionType = motionType;
	}

	public MotionType getMotionType()
	{
		return motionType;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
