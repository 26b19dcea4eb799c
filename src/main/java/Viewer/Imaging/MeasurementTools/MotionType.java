/*
 * Lists the kinds of motion a control point can trigger, each with a display label that toString
 * returns. It also maps a control point's motion type to the mouse cursor shown over it.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.ViewerCursors;

import java.awt.Cursor;

public enum MotionType
{
	NO_CHANGE("no change"),
	TRANSLATE("translate"),
	RESHAPE("reshape"),
	ROTATE("rotate"),
	EDIT("edit");

	private final String label;
	
	private MotionType(String label)
	{
		this.label = label;
	}

	public String getMotionTypeName()
	{
		return label;
	}

	@Override
	public String toString()
	{
		return getMotionTypeName();
	}

	/**
	 * ROTATE and RESHAPE use the viewer's own cursors and TRANSLATE uses the standard move cursor.
	 * NO_CHANGE and EDIT fall through to the default cursor.
	 */
	public static Cursor getCursor(ControlPointId cpId)
	{
		MotionType motionType = cpId.getMotionType();

		if (motionType == MotionType.ROTATE)
		{
			return ViewerCursors.ROTATE_CURSOR;
		}
		else if (motionType == MotionType.RESHAPE)
		{
			return ViewerCursors.RESHAPE_CURSOR;
		}
		else if (motionType == MotionType.TRANSLATE)
		{
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		}
		else
		{
			return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		}

	}
}
