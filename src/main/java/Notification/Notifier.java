/*
 * Base for notifiers. Every public entry point funnels into the abstract send, either directly or
 * after the once-per-key check in notifyOnlyOnce, and the severity shortcuts only fix the
 * severity. The factory methods give two implementations: one that writes to the debug log, and
 * RemoteNotifier, which builds a query string on the caller's thread and posts it from a single
 * daemon thread. The static getContext and getMessage helpers build message bodies from a stack
 * trace.
 */
package Notification;

import HttpUtilities.HttpClient;
import HttpUtilities.UriBuilder;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Sends notifications to the server's notification servlet, one at a time on a thread of its own,
 * or nowhere when the program runs without a server.
 */
public abstract class Notifier implements NotifierApi {
	/**
	 * Holds the severity plus the key, for example "MAJOR:disk". Entries are never removed, so a
	 * key is reported once for the life of this notifier unless the key itself changes, as it does
	 * when it includes UniqueKeys.getCurrentHour.
	 */
	private final Set<String> mKeysSent = new HashSet<String>();

	/** Sends the notification. */
	protected abstract void send(NotificationSeverity severity, String message, NotificationType type, String code);

	/** Stops sending; what is still queued is sent first. */
	public void close() {
	}

	@Override
	public void notify(NotificationSeverity severity, String message, NotificationType type, String code) {
		send(severity, message, type, code);
	}

	@Override
	public void notifyOnlyOnce(NotificationSeverity severity, String key, String message, NotificationType type,
			String code) {
		synchronized (mKeysSent) {
			// The add and its result are checked under one lock, so of two threads with the same
			// key only one goes on; send itself runs outside the lock. The same key with another
			// severity, such as "MINOR:disk", counts separately.
			if (!mKeysSent.add(severity + ":" + key)) {
				return;
			}
		}
		send(severity, message, type, code);
	}

	@Override
	public void notifyCritical(String message, NotificationType type, String code) {
		notify(NotificationSeverity.CRITICAL, message, type, code);
	}

	@Override
	public void notifyMajor(String message, NotificationType type, String code) {
		notify(NotificationSeverity.MAJOR, message, type, code);
	}

	@Override
	public void notifyMinor(String message, NotificationType type, String code) {
		notify(NotificationSeverity.MINOR, message, type, code);
	}

	@Override
	public void notifyMessage(String message, NotificationType type, String code) {
		notify(NotificationSeverity.MESSAGE, message, type, code);
	}

	@Override
	public void notifyMajorOnlyOnce(String key, String message, NotificationType type, String code) {
		notifyOnlyOnce(NotificationSeverity.MAJOR, key, message, type, code);
	}

	@Override
	public void notifyMinorOnlyOnce(String key, String message, NotificationType type, String code) {
		notifyOnlyOnce(NotificationSeverity.MINOR, key, message, type, code);
	}

	/** The stack trace of the throwable, for the body of a notification. */
	public static String getContext(Throwable throwable) {
		StringWriter writer = new StringWriter();
		// A null throwable throws NullPointerException here.
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/** The user, then the stack trace of the throwable. */
	public static String getContext(String username, Throwable throwable) {
		return "User: " + username + "\n" + getContext(throwable);
	}

	/** The description, then the user and the stack trace of the throwable. */
	public static String getMessage(String description, String username, Throwable throwable) {
		return description + "\n" + getContext(username, throwable);
	}

	/** A notifier that only logs, for a program that runs without a server. */
	public static Notifier createNullNotifier() {
		return new Notifier() {
			@Override
			protected void send(NotificationSeverity severity, String message, NotificationType type, String code) {
				// The severity is logged by its lowercase name and the type by its constant name,
				// the same forms the remote notifier sends.
				DebugManager.getDefault().printTrace("Notification (not sent) " + severity.getName() + " " + type
						+ " " + code + ": " + message);
			}
		};
	}

	/** A notifier that posts to the notification servlet of the server at the base URL. */
	public static Notifier createRemoteNotifier(String productName, String productVersion, String fullVersion,
			URL baseUrl) {
		return new RemoteNotifier(productName, productVersion, fullVersion, baseUrl);
	}

	private static final class RemoteNotifier extends Notifier {
		private static final String SERVLET_PATH = "/Notification/Notification.NotificationServlet";

		private final String mProductName;
		private final String mProductVersion;
		private final String mFullVersion;
		private final URL mUrl;
		/**
		 * One daemon thread named Notifier runs the posts in submission order; being a daemon, it
		 * does not keep the JVM alive, so posts still queued at exit are lost unless close is
		 * called first.
		 */
		private final ExecutorService mSender = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "Notifier");
			thread.setDaemon(true);
			return thread;
		});

		RemoteNotifier(String productName, String productVersion, String fullVersion, URL baseUrl) {
			mProductName = productName;
			mProductVersion = productVersion;
			mFullVersion = fullVersion;
			try {
				// SERVLET_PATH starts with a slash, so it replaces any path in the base URL and
				// only the scheme, host and port are kept.
				mUrl = new URL(baseUrl, SERVLET_PATH);
			} catch (MalformedURLException e) {
				// Only the exception's text is kept; the cause is not attached.
				throw new IllegalStateException(e.toString());
			}
		}

		@Override
		protected void send(NotificationSeverity severity, String message, NotificationType type, String code) {
			// The query is built on the caller's thread, so parameter values are fixed when notify
			// is called; only the post runs on the sender thread. After close, execute rejects new
			// tasks with RejectedExecutionException.
			final UriBuilder builder = new UriBuilder();
			builder.addParameter("PRODUCT", mProductName);
			builder.addParameter("VERSION", mProductVersion);
			builder.addParameter("FULL_VERSION", mFullVersion);
			builder.addParameter("SEVERITY", severity.getName());
			builder.addParameter("TYPE", type.name());
			builder.addParameter("CODE", code);
			builder.addParameter("MESSAGE", message);
			mSender.execute(() -> post(builder.getQuery()));
		}

		private void post(String query) {
			try {
				String response = HttpClient.sendPostRequest(mUrl, query);
				// Any reply other than exactly "OK", including null, is logged as a failure, and
				// nothing is retried.
				if (!"OK".equals(response)) {
					DebugManager.getDefault().printWarning("Notification failed: server response = " + response);
				}
			} catch (IOException e) {
				// Errors are only logged, so a failed post never reaches the code that called
				// notify.
				DebugManager.getDefault().printException("Error sending notification to " + mUrl, e);
			}
		}

		@Override
		public void close() {
			mSender.shutdown();
			try {
				// Waits at most five seconds for queued posts; after that, close returns whether
				// or not they have finished.
				mSender.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see that the wait was
				// interrupted.
				Thread.currentThread().interrupt();
			}
		}
	}
}
