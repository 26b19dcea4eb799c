/*
 * Lists the ways a login or session request can fail. Each constant carries the number the server
 * sends, a readable description and whether it is a login failure. getFailureType maps a received
 * number to its constant, and isLoginFailure splits failures into those about credentials or the
 * account and those about an existing session.
 */
package com.syrobex.datamodels.user;

/**
 * Why a login or a session request failed. The server reports a failure by its number.
 */
public enum FailureType {
	BAD_SESSION_ID("1", "Invalid session id", false),
	BAD_USERNAME("2", "Invalid username", true),
	BAD_PASSWORD("3", "Invalid password", true),
	LDAP_CREDENTIALS("4", "Invalid LDAP credentials", true),
	LDAP_ERROR("5", "LDAP error", true),
	ACCOUNT_DELETED("6", "Account deleted", true),
	ACCOUNT_EXPIRED("7", "Account expired", true),
	SESSION_EXPIRED("8", "Session expired", false),
	USER_MISMATCH("9", "Session belongs to another user", false),
	NEW_USER("10", "New user must change password", true),
	MAX_FAILURES("11", "Too many failed login attempts", true),
	LOCKED_USER("12", "Account locked", true),
	PASSWORD_EXPIRED("13", "Password expired", true),
	MISSING_PRIVILEGE("14", "Missing privilege", true),
	BAD_HOST("15", "Login not allowed from this host", true),
	USERNAME_PASSWORD_LOGIN_DISALLOWED("16", "Username and password login not allowed", true),
	BAD_MFA_TOKEN("17", "Invalid multi-factor authentication token", true),
	OTHER("0", "Other failure", false);

	private final String mFailureNumber;
	private final String mDescription;
	/**
	 * False only for BAD_SESSION_ID, SESSION_EXPIRED, USER_MISMATCH and OTHER.
	 */
	private final boolean mLoginFailure;

	FailureType(String failureNumber, String description, boolean loginFailure) {
		mFailureNumber = failureNumber;
		mDescription = description;
		mLoginFailure = loginFailure;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * @return the failure with this number, or OTHER for an unknown or missing number
	 */
	public static FailureType getFailureType(String failureNumber) {
		// Trimming lets " 3 " match BAD_PASSWORD. A null number stays null, matches no constant
		// because equals with null is false, and falls through to OTHER.
		String number = failureNumber == null ? null : failureNumber.trim();
		// The scan runs in declaration order, and the numbers are unique, so at most one constant
		// matches; "0" finds OTHER itself.
		for (FailureType type : values()) {
			if (type.mFailureNumber.equals(number)) {
				return type;
			}
		}
		return OTHER;
	}

	/**
	 * @return true when the failure concerns the credentials or the account rather than an
	 *         existing session
	 */
	public static boolean isLoginFailure(FailureType failureType) {
		// A null failure type counts as not a login failure.
		return failureType != null && failureType.mLoginFailure;
	}
}
