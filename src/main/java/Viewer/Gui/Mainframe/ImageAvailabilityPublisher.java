package Viewer.Gui.Mainframe;

import Viewer.Event.NamedStringEvent;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.Util.Log;

import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;

import java.util.Map;

/**
 * Package protected {@link AvailabilityListener} implementation that fires a
 * {@link NamedStringEvent} on a {@link ViewingFrame} and forwards the status to
 * the frame's {@link ImageAvailabilityStatusManager}.
 */
class ImageAvailabilityPublisher implements AvailabilityListener
{
	/** The frame that receives the status events */
	private final ViewingFrame context;

	/** A static map of internal image availability status to PRT plugin status */
	private static final Map<ImageAvailabilityStatus,
		com.syrobex.worklist.integration.ImageAvailabilityStatus> statusMapping =
			ImageAvailabilityTracker.buildStatusMapping();

	/**
	 * Holds the frame that status updates are published to.
	 */
	public ImageAvailabilityPublisher(ViewingFrame context)
	{
		// The status mapping is static and built once, when the class is initialized.
		this.context = context;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Fires a {@link NamedStringEvent} for the study on the frame and sends the
	 * mapped status to the frame's {@link ImageAvailabilityStatusManager}.
	 */
	@Override
	public void updateStatus(StudyOrderId targetStudy, ImageAvailabilityStatus status)
	{
		// The frame event fires before the manager check, so frame listeners are notified even
		// when there is no status manager.
		String studyUid = targetStudy.getStudyInstanceUid();

		NamedStringEvent statusChanged = new NamedStringEvent(this.context, studyUid);
		this.context.fireEvent(statusChanged);

		ImageAvailabilityStatusManager manager = this.context.getFrameState().getImageAvailabilityManager();
		if (manager == null)
		{
			// A missing manager is logged rather than thrown, and the mapped status for this study
			// is dropped.
			Log.warning("Found null ImageAvailabilityStatusManager, status for study " + studyUid
				+ ", cannot be sent to PRT.");
			return;
		}
		manager.setImageAvailability(targetStudy, studyUid, statusMapping.get(status));
	}
}
