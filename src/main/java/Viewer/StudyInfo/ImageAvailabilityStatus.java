/*
 * Declares five constant states, ONLINE through ERROR_RETRIEVING, with no fields or behavior.
 */
package Viewer.StudyInfo;

public enum ImageAvailabilityStatus {

	ONLINE, OFFLINE, UNKNOWN, RETRIEVING, ERROR_RETRIEVING

}
