/*
 * Process-wide store of error log entries, reached through getInstance, that also forwards reports
 * to each session's notifier. Every report method ends in addEntry, which records a LogEntry,
 * notifies only when severity, type and error code are all present, and sets the error flag on the
 * given session or, with no session, on every session from SessionManager. The variants differ in
 * whether a throwable is passed or a synthetic one made, whether a component id limits
 * notification to once, and which boolean becomes the session error flag. ErrorListDialog reads
 * entries through iterator and calls clear and refreshSessions.
 */
package MelvaVo;

import Notification.NotificationSeverity;
import Notification.NotificationType;
import Notification.Notifier;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ErrorReporter {
	private static ErrorReporter instance;

	/**
	 * LogEntry objects in the order reported; each report appends one and only clear() removes
	 * them.
	 */
	private ArrayList entries = new ArrayList();

	private ErrorReporter() {
	}

	/**
	 * Created lazily on the first call and then shared by every caller.
	 */
	public static ErrorReporter getInstance() {
		if (instance == null)
			instance = new ErrorReporter();

		return instance;
	}

	public void report(ViewerSession session, String userMessage,
			String description, NotificationSeverity severity,
			NotificationType type, String id) {
		// No throwable is at hand, so a synthetic exception supplies the caller's stack for the
		// notifier message.
		reportThrowable(session, userMessage, description,
				createStackTraceException(), severity, type, id);
	}

	public void reportThrowable(ViewerSession session, String userMessage,
			String description, Throwable exception,
			NotificationSeverity severity, NotificationType type, String id) {
		addEntry(session, userMessage, Notifier.getMessage(description,
				session.getUsername(), exception), null, severity, type, id,
				false);
	}

	public void reportOptional(ViewerSession session, String userMessage,
			String description, Optional<Throwable> exception, String componentId,
			NotificationSeverity severity, NotificationType type, String id) {
		// When the Optional is absent, a synthetic exception stands in so the notifier message
		// still carries a stack trace.
		addEntry(session, userMessage, Notifier.getMessage(description,
				session.getUsername(),
				(exception.or(createStackTraceException()))), componentId,
				severity, type, id, false);
	}

	public void reportFlagged(ViewerSession session, String userMessage,
			String description, NotificationSeverity severity,
			NotificationType type, String id) {
		reportFlaggedThrowable(session, userMessage, description,
				createStackTraceException(), severity, type, id);
	}

	public void reportFlaggedThrowable(ViewerSession session,
			String userMessage, String description, Throwable exception,
			NotificationSeverity severity, NotificationType type, String id) {
		addEntry(session, userMessage, Notifier.getMessage(description,
				session.getUsername(), exception), null, severity, type, id,
				true);
	}

	public void reportOnce(ViewerSession session, String userMessage,
			String description, String componentId,
			NotificationSeverity severity, NotificationType type, String id) {
		// Delegates with an absent Optional, so the message gets a synthetic stack trace and is
		// notified once for componentId.
		reportFlaggedOptional(session, userMessage, description,
				Optional.absent(), componentId, severity, type, id);
	}

	public void reportThrowableOnce(ViewerSession session, String userMessage,
			String description, Throwable exception, String componentId,
			NotificationSeverity severity, NotificationType type, String id) {
		reportFlaggedOptional(session, userMessage, description, Optional
				.of(exception), componentId, severity, type, id);
	}

	public void reportFlaggedOptional(ViewerSession session,
			String userMessage, String description, Optional<Throwable> exception,
			String componentID, NotificationSeverity severity,
			NotificationType type, String id) {
		addEntry(session, userMessage, Notifier.getMessage(description, session
				.getUsername(), exception.or(createStackTraceException())),
				componentID, severity, type, id, true);
	}

	/**
	 * Message-only entries never reach the notifier because severity, type and code are null; this
	 * passes true as the session flag and reportMessageFlagged passes false.
	 */
	public void reportMessage(ViewerSession session, String message) {
		addEntry(session, message, null, null, null, null, null, true);
	}

	public void reportMessageFlagged(ViewerSession session, String message) {
		addEntry(session, message, null, null, null, null, null, false);
	}

	public void reportOutOfMemory(ViewerSession session, SeriesHeader header) {
		// The user message joins this text, the per-series details when a header exists, and the
		// insufficient-memory text formatted with the series UID.
		String msg = Messages.getMessage("ErrorList.NotEnoughMemory.UserMessage");
		StringBuffer buf = new StringBuffer(msg);
		StringBuffer description = new StringBuffer("Insufficient memory to load series: ");
		// Stays empty when header is null, so the final user message is formatted with an empty
		// UID.
		String uid = "";
		if (header != null) {
			uid = header.getSeriesInstanceUid();
			String fname = header.getPatientName();
			String pid = header.getPatientId();
			String sDesc = header.getStudyDescription();
			String sid = header.getStudyId();
			String desc = header.getSeriesDescription();
			String no = header.getSeriesNumber();
			int size = header.getNumberOfImages();
			Object[] args = new Object[] { fname, pid, sid, sDesc, no, desc,
					Integer.valueOf(size) };

			MessageFormat mf = new MessageFormat(
					Messages.getMessage("ErrorList.OutOfMemoryInfo.FormattedMessage"));
			buf.append(mf.format(args));
			description.append(MessageFormat.format("series UID {0}, patient ID {1}, accession number {2}",
								new Object[] { uid, pid, header.getStudyAccessionNumber() }));
		} else {
			description.append("(unknown series UID)");
		}
		buf.append(MessageFormat.format(
				Messages.getMessage("ErrorList.InsufficientMemory.UserMessage"), new Object[] { uid }));
		// Capacity is divided twice by 1024 in long arithmetic, e.g. 8589934592 bytes reports 8192
		// MB.
		description.append(MessageFormat.format(
				" (reported physical memory: {0} MB)", new Object[] { Long
						.valueOf(ImageMemoryManager.getInstance().getCapacity()
								/ 1024L / 1024L) }));
		reportFlagged(session, buf.toString(), description.toString(),
				NotificationSeverity.MAJOR, NotificationType.MEMORY, "IV_10");
	}

	private void addEntry(ViewerSession session, String userMessage,
			String description, String whereToNotifyOnlyOnce,
			NotificationSeverity severity, NotificationType type,
			String errorCode, boolean sessionErrorFlag) {
		LogEntry entry = new LogEntry(userMessage);
		// Notification needs all three of severity, type and code; without them the entry is only
		// added to the list.
		if ((severity != null) && (type != null) && (errorCode != null)) {
			if (description == null)
				description = userMessage;

			Notifier n = session.getNotifier2();
			// A component id switches to notifyOnlyOnce, keyed by that id.
			if (whereToNotifyOnlyOnce == null)
				n.notify(severity, description, type, errorCode);
			else
				n.notifyOnlyOnce(severity, whereToNotifyOnlyOnce, description,
						type, errorCode);
		}

		// Acknowledged entries are the ones ErrorListDialog.showIfNeeded treats as reasons to open
		// when no window is open.
		if ((severity == NotificationSeverity.CRITICAL)
				|| (type == NotificationType.PROTOCOL)) {
			entry.setAcknowledged(true);
		}

		entries.add(entry);

		// Category and origin come from the session; with no session the flag is applied to every
		// session instead.
		if (session != null) {
			entry.setCategory(session.getApplicationName());
			entry.setOrigin(session.getUsername());
			session.setErrorFlagged(sessionErrorFlag);
		} else {
			Iterator sessionIter = SessionManager.getInstance().sessionIterator();
			while (sessionIter.hasNext()) {
				ViewerSession s = (ViewerSession) sessionIter
						.next();
				s.setErrorFlagged(sessionErrorFlag);
			}
		}
	}

	/**
	 * Package-private so ErrorListDialog can walk the entries; the iterator is over the live list.
	 */
	Iterator iterator() {
		return entries.iterator();
	}

	public String getText() {
		StringBuilder buf = new StringBuilder();
		for (Iterator it = entries.iterator(); it.hasNext();) {
			LogEntry entry = (LogEntry) it.next();
			// Descriptions are appended with no separator, unlike the blank lines ErrorListDialog
			// inserts.
			buf.append(entry.describe());
		}
		return buf.toString();
	}

	/**
	 * Drops every entry and has each registered session clear its errors too.
	 */
	void clear() {
		entries.clear();
		Iterator sessionIter = SessionManager.getInstance().sessionIterator();
		while (sessionIter.hasNext()) {
			ViewerSession s = (ViewerSession) sessionIter.next();
			s.clearErrors();
		}
	}

	void refreshSessions() {
		Iterator sessionIter = SessionManager.getInstance().sessionIterator();
		while (sessionIter.hasNext()) {
			ViewerSession s = (ViewerSession) sessionIter.next();
			s.refreshErrors();
		}
	}

	public boolean hasErrors() {
		if (entries.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * True while any entry is still unflagged; ErrorListDialog flags entries when it lists them.
	 */
	public boolean hasUnhandledErrors() {
		for (Iterator it = entries.iterator(); it.hasNext();) {
			LogEntry entry = (LogEntry) it.next();
			if (!entry.isFlagged())
				return true;
		}
		return false;
	}

	/**
	 * The stack trace is captured where this is created, inside the reporting method, so it shows
	 * the path of the caller that reported.
	 */
	private static Exception createStackTraceException() {
		return new Exception("Synthetic stack trace");
	}
}
