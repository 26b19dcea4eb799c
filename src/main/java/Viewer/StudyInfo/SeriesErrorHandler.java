/*
 * Turns series storage and install failures into user messages, each reported at most once per key
 * every 30 minutes. The singleton registers a listener with ExceptionDispatcher for
 * DicomStorageSeriesError at construction; each such event yields a localized summary for users
 * and a plain one for the log, keyed by source name and series UID. handleInstallErrors does the
 * same for the throwables raised while installing a series. Both routes go through notifySessions,
 * which checks the shared MessageFilter, picks the sessions to tell, logs a warning and reports
 * through ErrorReporter on the GUI event queue.
 */
package Viewer.StudyInfo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import StringUtilities.StringCheck;
import StringUtilities.ToString;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomIndexException;
import com.syrobex.viewer.dicomstorage.DicomStorageException;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 *
 * Thread safe singleton.
 *
 */
public class SeriesErrorHandler {

	/**
	 * Built at class load, and building it registers the listener, so events are handled only once
	 * this class has been loaded.
	 */
	private static SeriesErrorHandler instance = new SeriesErrorHandler();
	private final MessageFilter messageFilter;
	private final EventListener listener;

	private SeriesErrorHandler() {
		messageFilter = new MessageFilter();
		listener = createListener();
		ExceptionDispatcher.getInstance().addListener(DicomStorageSeriesError.class, listener);
	}

	private EventListener createListener() {
		return new EventListener() {
			public void eventReceived(EventObject object) {
				// The cast assumes only DicomStorageSeriesError events arrive, the class the
				// listener was registered for.
				handleStoreEvent((DicomStorageSeriesError) object);
			}
		};
	}

	public static SeriesErrorHandler getInstance() {
		return instance;
	}

	/**
	 * Matches the key as a series UID: returns the sessions whose series set holds it, in session
	 * order, and an empty list when none does.
	 */
	private List<ViewerSession> getSessionsForPatient(final String key) {
		final List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
		final List<ViewerSession> relatedSessions = new ArrayList<ViewerSession>();
		for (final ViewerSession session : sessions) {
			if (session.getSeriesSet().containsSeries(key)) {
				relatedSessions.add(session);
			}
		}
		return relatedSessions;
	}

	/**
	 * Matches the key as a patient ID: returns every session whose series set holds that patient.
	 */
	private List<ViewerSession> getSessionsForStudy(final String key) {
		final List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
		final List<ViewerSession> relatedSessions = new ArrayList<ViewerSession>();
		for (final ViewerSession session : sessions) {
			if (session.getSeriesSet().containsPatient(key)) {
				relatedSessions.add(session);
			}
		}
		return relatedSessions;
	}

	private void handleStoreEvent(final DicomStorageSeriesError event) {
		final String localizedMessage = buildLocalizedSummary(event);
		final String loggerMessage = buildPlainSummary(event);
		final String key = buildKey(event);
		final String series = event.getSeriesInstanceUid();
		// The patient ID is what reaches getSessionsForStudy as the fallback, and that method
		// matches patients.
		final String studyUid = event.getPatientId();
		// The log text is prefixed with the event source's string form; urgent is false, so these
		// reports are never flagged.
		notifySessions(key, localizedMessage, event.getSource() + loggerMessage, false, series, studyUid);
	}

	private void notifySessions(final String key, final String localizedMessage, final String loggerMessage, final boolean urgent, final String seriesInstanceUid, final String studyInstanceUid) {
		// Duplicates within the 30-minute window stop here, before anything is logged or reported.
		if (!messageFilter.markIfNew(key)) {
			return;
		}
		// The sessions holding the series are told. When none holds it, every session holding the
		// patient is told instead.
		List<ViewerSession> sessions = getSessionsForPatient(seriesInstanceUid);
		if (sessions.isEmpty()) {
			sessions = getSessionsForStudy(studyInstanceUid);
		}
		// Logged even when neither lookup finds a session, in which case no user sees the message.
		getLogger().printWarning(loggerMessage);
		sendToSessions(sessions, localizedMessage, urgent);
	}

	void handleInstallErrors(final Series series, final Throwable[] thr) {
		// An empty array does nothing, and throwables of any other type are skipped.
		if (0 < thr.length) {
			final String seriesDescriptor = series.getSeriesDescription();
			final String seriesInstanceUid = series.getSeriesInstanceUid();
			String seriesName = seriesDescriptor;
			// A blank description falls back to the UID, so a series with description "" and UID
			// 1.2.3 is named 1.2.3.
			if (StringCheck.isStringBlank(seriesDescriptor)) {
				seriesName = seriesInstanceUid;
			}

			for (int i = 0; i < thr.length; i++) {
				final Throwable error = thr[i];
				if (error instanceof DicomIndexException) {

					// Index and database failures use different key prefixes, so one of each can
					// be reported for the same series, while repeats of one kind within the array
					// or window collapse into a single message.
					final String key = MessageFormat.format("InstallSeriesFileError_{0}", seriesInstanceUid);
					// The exception itself is logged on every occurrence, before the filter
					// decides whether users are told.
					getLogger().printException("Error occurred in Series.installNewSopInstances().", error);
					final String localizedMessage = MessageFormat.format(Messages.getString("SeriesSetErrorManager.FailedToInstallFilesInSeries.Error.Message"), seriesName, buildLocalizedSeriesDetail(series));
					final String loggerMessage = MessageFormat
							.format("MelvaVo error: Failed to install files in series: {0}. Series may be missing images. Series information: {1}.", seriesName, buildLocalizedSeriesDetail(series));
					notifySessions(key, localizedMessage, loggerMessage, false, seriesInstanceUid, series.getPatient().getPatientId());

				} else if (error instanceof DicomStorageException) {

					final String key = MessageFormat.format("InstallSeriesFileDatabaseError_{0}", seriesInstanceUid);
					getLogger().printException("MelvaVo error: Database error occurred in Series.installNewSopInstances().", error);
					final String localizedMessage = MessageFormat.format(Messages.getString("SeriesSetErrorManager.FailedToUpdateLocalDatabase.Error.Message"), seriesName, buildLocalizedSeriesDetail(series));
					final String loggerMessage = MessageFormat.format("Failed to update the Local Database source for series: {0}. Series infromation: {1}.", seriesName, buildLocalizedSeriesDetail(series));
					// Database failures are the only urgent case, reported through
					// reportMessageFlagged.
					notifySessions(key, localizedMessage, loggerMessage, true, seriesInstanceUid, series.getPatient().getPatientId());
				}
			}
		}
	}

	private Debug getLogger() {
		return DebugManager.getDefault();
	}

	public static void sendToSessions(final List<ViewerSession> sessions, final String message, final boolean urgent) {
		// Runs on the GUI event queue, immediately if already there; the sessions list is read
		// when the runnable runs, not copied.
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			public void run() {
				for (final ViewerSession session : sessions) {
					if (urgent) {
						ErrorReporter.getInstance().reportMessageFlagged(session, message);
					} else {
						ErrorReporter.getInstance().reportMessage(session, message);
					}
				}
			}
		});
	}

	private static String buildLocalizedSummary(final DicomStorageSeriesError event) {
		// Starts from the event's own message and appends each localized label and field through
		// appendIfNotBlank; buildPlainSummary mirrors this with fixed English labels for the log.
		final StringBuilder builder = new StringBuilder(event.getMessage());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.PatientName.Error.PartialMessage"), event.getPatientName());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.PatientId.Error.PartialMessage"), event.getPatientId());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.AccessionNumber.Error.PartialMessage"), event.getAccessionNumber());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.Modality.Error.PartialMessage"), event.getModality());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.SeriesDescription.Error.PartialMessage"), event.getSeriesDescription());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.SourceAeTitle.Error.PartialMessage"), event.getSourceName());
		return builder.toString();
	}

	private static String buildPlainSummary(final DicomStorageSeriesError event) {
		final StringBuilder builder = new StringBuilder(event.getMessage());
		ToString.appendIfNotBlank(builder, "\n\tPatient Name: ", event.getPatientName());
		ToString.appendIfNotBlank(builder, "\n\tPatientID: ", event.getPatientId());
		ToString.appendIfNotBlank(builder, "\n\tAcc #: ", event.getAccessionNumber());
		ToString.appendIfNotBlank(builder, "\n\tModality: ", event.getModality());
		ToString.appendIfNotBlank(builder, "\n\tSeries Description: ", event.getSeriesDescription());
		ToString.appendIfNotBlank(builder, "\n\tSource AE Title: ", event.getSourceName());
		return builder.toString();
	}

	/**
	 * Uses the same localized labels as buildLocalizedSummary, read from the series, its patient
	 * and its study, without the source AE title; the result is the second format argument of the
	 * install messages.
	 */
	private static String buildLocalizedSeriesDetail(final Series series) {
		final StringBuilder builder = new StringBuilder();
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.PatientName.Error.PartialMessage"), series.getPatient().getPatientName());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.PatientId.Error.PartialMessage"), series.getPatient().getPatientId());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.AccessionNumber.Error.PartialMessage"), series.getStudy().getAccessionNumber());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.Modality.Error.PartialMessage"), series.getModality().getModalityString());
		ToString.appendIfNotBlank(builder, Messages.getString("SeriesSetErrorManager.SeriesDescription.Error.PartialMessage"), series.getSeriesDescription());

		return builder.toString();
	}

	private static String buildPlainSeriesDetail(final Series series) {
		final StringBuilder builder = new StringBuilder();
		ToString.appendIfNotBlank(builder, "\n\tPatient Name: ", series.getPatient().getPatientName());
		ToString.appendIfNotBlank(builder, "\n\tPatientID: ", series.getPatient().getPatientId());
		ToString.appendIfNotBlank(builder, "\n\tAcc #: ", series.getStudy().getAccessionNumber());
		ToString.appendIfNotBlank(builder, "\n\tModality: ", series.getModality().getModalityString());
		ToString.appendIfNotBlank(builder, "\n\tSeries Description: ", series.getSeriesDescription());
		return builder.toString();
	}

	private static String buildKey(final DicomStorageSeriesError event) {
		// Example: source name SRC and series UID 1.2.3 give SRC_1.2.3; a null source name gives
		// null_1.2.3.
		return event.getSourceName() + "_" + event.getSeriesInstanceUid();
	}
}
