/*
 * Fixed set of severities, each with a lowercase name that RemoteNotifier sends as the SEVERITY
 * parameter.
 */
package Notification;

/**
 * How serious a notification is.
 */
public enum NotificationSeverity {
	CRITICAL("critical"),
	MAJOR("major"),
	MINOR("minor"),
	MESSAGE("message");

	private final String mName;

	private NotificationSeverity(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/** The severity with the given name, in any case, or null. */
	public static NotificationSeverity getInstance(String name) {
		// Example: "Major" matches MAJOR; a null or unknown name matches nothing and yields null.
		for (NotificationSeverity severity : values()) {
			if (severity.mName.equalsIgnoreCase(name)) {
				return severity;
			}
		}
		return null;
	}
}
