package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.ImageAvailabilityStatus;

/**
 * Interface for objects that need to be notified when a series or study status
 * changes.
 */
public interface AvailabilityListener
{
	/**
	 * Called with the new availability status of the given study.
	 */
	void updateStatus(StudyOrderId input, ImageAvailabilityStatus status);
}
