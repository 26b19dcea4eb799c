package com.syrobex.datamodels.user;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Enum containing system accounts and their respective IDs
 */
public enum SystemUser {

	/**
	 * User ids are ordinals: ADMIN is 0 and PATIENT_PORTAL_SERVICE_ENHANCED_VIEWER_USER is 10.
	 * Reordering or inserting constants changes every later id.
	 */
	ADMIN("admin", "System Administrator"),
	AUTO_OCT("autoOct", "Order Completion Tool User"),
	SERIES_EDITOR("serieseditor", "Series Editor Daemon User"),
	RDE("system.rde", "Report Distribution Daemon User"),
	RIS("system.ris", "RIS User"),
	KEY_IMAGES_API("system.keyimageapi", "KeyImagesApi Daemon User"),
	AUDIT("system.audit", "System Audit User"),
	UNKNOWN_EXTERNAL_RIS("unknown.ris", "Unknown User from External RIS"),
	PREFETCH_QUEUE_BUILDER("system.pfqb", "RIS Prefetching Queue Builder Deamon User"),
	PATIENT_PORTAL_SERVICE_USER("system.pps", "Patient Portal Service User"),
	PATIENT_PORTAL_SERVICE_ENHANCED_VIEWER_USER("system.pps.ev", "Patient Portal Service EV User");

	private final String mUsername;
	private final String mDescription;

	private SystemUser(String username, String description) {
		this.mUsername = username;
		this.mDescription = description;
	}

	/**
	 * @return the ID corresponding to this system user
	 */
	public int userId() { return this.ordinal(); }

	/**
	 * @return the username corresponding to this system user
	 */
	public String username() { return this.mUsername; }

	/**
	 * @return the description corresponding to this system user
	 */
	public String description() { return this.mDescription; }

	/**
	 * Tests if a given user is a system user
	 *
	 * @param mUser - user to be tested
	 * @return true if user is a system user
	 */
	public static boolean isSystemUser(User mUser) {
		// Exact, case-sensitive match on username. The user must be non-null, and a null username
		// matches nothing.
		return Arrays.stream(values())
			.anyMatch(x -> x.username().equals(mUser.getUsername()));
	}

	/**
	 * Tests if a given username is a system user
	 *
	 * @param username - username to be tested
	 * @return true if username is a system username
	 */
	public static boolean isSystemUser(String username) {
		// Exact, case-sensitive match. A null username matches nothing.
		return Arrays.stream(values())
			.anyMatch(x -> x.username().equals(username));
	}

	/**
	 * @return list of all system usernames
	 */
	public static List<String> usernameList() {
		// Usernames come back in declaration order, so index matches userId.
		return Arrays.stream(values())
			.map(x -> x.username())
			.collect(Collectors.toList());
	}

}
