/*
 * Notification categories; RemoteNotifier sends the constant's name as the TYPE parameter.
 */
package Notification;

/**
 * What a notification is about.
 */
public enum NotificationType {
	INTERNAL,
	CLIENT_CONFIGURATION,
	CONFIGURATION,
	PROTOCOL,
	NETWORK,
	DATA_ERROR,
	APPLICATION_DATA,
	MEMORY,
	FILE_IO,
	WARNING,
	INFORMATION,
	INFO
}
