package MelvaVo;

import GuiUtilities.Util.StatusMessage;

import javax.swing.ImageIcon;

/**
 * Models the status of a series with regard to whether it is available.
 */
public class SeriesStatus {

	/**
	 * Shared constants compared by identity in StudyRecord.updateStatus, so statuses must be these
	 * instances; the private constructor keeps others from being made. Loading this class loads
	 * the messages and icons.
	 */
	public static SeriesStatus UNKNOWN = new SeriesStatus(
			new StatusMessage(PatientSearchMessages.localize("Status.Unknown.Status.Message")));
	public static SeriesStatus ONLINE = new SeriesStatus(new StatusMessage(
			PatientSearchMessages.localize("Status.Online.Status.Message"), IconLoader.loadScaledIcon("online.gif", 16, 16)));
	public static SeriesStatus OFFLINE = new SeriesStatus(new StatusMessage(
			PatientSearchMessages.localize("Status.Offline.Status.Message"), IconLoader.loadScaledIcon("offline.gif", 14, 14)));
	public static SeriesStatus UNAVAILABLE = new SeriesStatus(new StatusMessage(
			PatientSearchMessages.localize("Status.Unavailable.Status.Message"), IconLoader.loadScaledIcon("unavailable.gif", 14, 14)));

	/** holds status information to be displayed as text/icon pair */
	private StatusMessage message;

	/**
	 * Create a status from a message.
	 * 
	 * @param message
	 *            the message to assign
	 */
	private SeriesStatus(StatusMessage message) {
		this.message = message;
	}

	/**
	 * Return Icon representing status. Can be null so handle appropriately.
	 */
	public ImageIcon getIcon() {
		// UNKNOWN is created without an icon, so this can return null.
		return message.getIcon();
	}

	/**
	 * Return String representing status.
	 */
	public String getStatusText() {
		return message.getStatus();
	}

	/**
	 * Return status message as a String.
	 * 
	 * @return the status message
	 */
	public String toString() {
		return message.getStatus();
	}
}
