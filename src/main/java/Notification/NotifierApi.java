/*
 * Contract that Notifier implements: one general method taking a severity, shortcuts with a fixed
 * severity, and once-per-key variants for major and minor notifications.
 */
package Notification;

/**
 * Sends notifications about the program's problems to the administrators. Each carries a
 * severity, a type and the code that identifies where it comes from.
 */
public interface NotifierApi {
	void notify(NotificationSeverity severity, String message, NotificationType type, String code);

	/** Sends the notification only the first time it is asked to for the key. */
	void notifyOnlyOnce(NotificationSeverity severity, String key, String message, NotificationType type, String code);

	void notifyCritical(String message, NotificationType type, String code);

	void notifyMajor(String message, NotificationType type, String code);

	void notifyMinor(String message, NotificationType type, String code);

	void notifyMessage(String message, NotificationType type, String code);

	/**
	 * Same as notifyOnlyOnce with MAJOR severity; Notifier prefixes the remembered key with the
	 * severity, so these keys never collide with those of notifyMinorOnlyOnce.
	 */
	void notifyMajorOnlyOnce(String key, String message, NotificationType type, String code);

	void notifyMinorOnlyOnce(String key, String message, NotificationType type, String code);
}
