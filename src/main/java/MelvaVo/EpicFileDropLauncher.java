/*
 * Session state that listens for workflow item events from construction on. When an order is
 * selected or deselected, it writes an open or close event file through EpicXmlWriter. The drop
 * directory and the filename prefix live in the feature's preference node and are read again for
 * every event, so a change applies to the next file. close removes the listener and must be called
 * when the state is discarded.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.OrderSelectionListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.OrderId;

import java.io.File;

/**
 * Epic peer review session state: each order opened or closed is announced to Epic by an XML
 * event file dropped into the configured directory, named by the filename prefix and the
 * accession number.
 */
public class EpicFileDropLauncher extends LaunchSessionState {
	static final String FILE_DROP_DIRECTORY_KEY = "FileDropDirectory";
	static final String FILENAME_PREFIX_KEY = "FilenamePrefix";
	static final String[] preferenceKeys = { FILE_DROP_DIRECTORY_KEY, FILENAME_PREFIX_KEY };
	/**
	 * Used when no directory is stored: a folder under the JVM's temporary directory.
	 */
	static final File DEFAULT_DROP_DIRECTORY = new File(System.getProperty("java.io.tmpdir"), "EpicPeerReview");

	private final EpicPeerReviewLauncher feature;
	private final OrderSelectionListener orderListener;

	public EpicFileDropLauncher(ViewerSession session, EpicPeerReviewLauncher feature) {
		super(session, feature.getName());
		this.feature = feature;
		this.orderListener = new OrderSelectionListener() {
			@Override
			protected void onOrderSelected(OrderId orderId) {
				dropEventFile(orderId, EpicEventListener.STUDY_OPEN);
			}

			@Override
			protected void onOrderDeselected(OrderId orderId) {
				dropEventFile(orderId, EpicEventListener.STUDY_CLOSE);
			}
		};
		session.addListener(WorkflowItemEvent.class, orderListener);
	}

	@Override
	public void close() {
		getSession().removeListener(WorkflowItemEvent.class, orderListener);
	}

	PreferenceNodeInterface getPreferences() {
		return getSession().getWindowManager().getPreferenceNodeManager().preferenceNodeInterface(feature.getFeaturePath());
	}

	public File getFileDropDirectory() {
		return new File(getPreferences().get(FILE_DROP_DIRECTORY_KEY, DEFAULT_DROP_DIRECTORY.getAbsolutePath()));
	}

	/**
	 * Stores the directory; returns whether it exists or could be created.
	 */
	public boolean setFileDropDirectory(String path) {
		// An empty path stores nothing; the call only checks or creates the current directory.
		if (path.isEmpty()) {
			return FileOperations.createDirectory(getFileDropDirectory());
		}
		// The third argument passed to put is the directory in effect before this change.
		getPreferences().put(FILE_DROP_DIRECTORY_KEY, path, getFileDropDirectory().getAbsolutePath());
		return FileOperations.createDirectory(getFileDropDirectory());
	}

	public String getFilenamePrefix() {
		return getPreferences().get(FILENAME_PREFIX_KEY, "");
	}

	public void setFilenamePrefix(String prefix) {
		getPreferences().put(FILENAME_PREFIX_KEY, prefix, getFilenamePrefix());
	}

	void dropEventFile(OrderId orderId, String eventName) {
		String accessionNumber = orderId.getAccessionNumber();
		File directory = getFileDropDirectory();
		// A null or empty accession number, or a directory that cannot be created, is logged as a
		// warning and no file is written.
		if (accessionNumber == null || accessionNumber.isEmpty() || !FileOperations.createDirectory(directory)) {
			Viewer.Util.Log.warning("Epic peer review: no event file written for order " + orderId);
			return;
		}
		// Example: prefix PR_ and accession A12 give PR_A12 followed by
		// EpicSessionState.XML_EXTENSION. A close event for the same order writes to that same
		// name.
		File eventFile = new File(directory, getFilenamePrefix() + accessionNumber + EpicSessionState.XML_EXTENSION);
		try {
			EpicXmlWriter.writeOpenEvent(eventFile, accessionNumber, orderId.getPatientId(), eventName);
		} catch (EpicIntegrationException e) {
			Viewer.Util.Log.logException("Failed to write the Epic peer review file " + eventFile.getPath(), e);
		}
	}
}
