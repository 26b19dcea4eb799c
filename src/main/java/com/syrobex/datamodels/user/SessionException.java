/*
 * Checked exception that reports why a session or login step failed. It carries a FailureType and,
 * optionally, the session involved and its id. The static constants re-export the FailureType
 * values so callers can write SessionException.BAD_USERNAME. Every constructor funnels into the
 * four-argument one, and getMessage falls back to the failure type's description when no detail
 * text was given.
 */
package com.syrobex.datamodels.user;

public class SessionException extends Exception {
	/**
	 * Aliases of the FailureType values, so a caller can name a failure type through this class
	 * without importing FailureType.
	 */
	public static final FailureType BAD_SESSION_ID = FailureType.BAD_SESSION_ID;
	public static final FailureType BAD_USERNAME = FailureType.BAD_USERNAME;
	public static final FailureType BAD_PASSWORD = FailureType.BAD_PASSWORD;
	public static final FailureType LDAP_CREDENTIALS = FailureType.LDAP_CREDENTIALS;
	public static final FailureType LDAP_ERROR = FailureType.LDAP_ERROR;
	public static final FailureType ACCOUNT_DELETED = FailureType.ACCOUNT_DELETED;
	public static final FailureType ACCOUNT_EXPIRED = FailureType.ACCOUNT_EXPIRED;
	public static final FailureType SESSION_EXPIRED = FailureType.SESSION_EXPIRED;
	public static final FailureType USER_MISMATCH = FailureType.USER_MISMATCH;
	public static final FailureType NEW_USER = FailureType.NEW_USER;
	public static final FailureType MAX_FAILURES = FailureType.MAX_FAILURES;
	public static final FailureType LOCKED_USER = FailureType.LOCKED_USER;
	public static final FailureType PASSWORD_EXPIRED = FailureType.PASSWORD_EXPIRED;
	public static final FailureType MISSING_PRIVILEGE = FailureType.MISSING_PRIVILEGE;
	public static final FailureType BAD_HOST = FailureType.BAD_HOST;
	public static final FailureType USERNAME_PASSWORD_LOGIN_DISALLOWED = FailureType.USERNAME_PASSWORD_LOGIN_DISALLOWED;
	public static final FailureType BAD_MFA_TOKEN = FailureType.BAD_MFA_TOKEN;
	public static final FailureType OTHER = FailureType.OTHER;
	
	/**
	 * Delegates turning a failure number string into a FailureType to FailureType.getFailureType.
	 */
	public static FailureType getFailureType(String failureNumber) {
		return FailureType.getFailureType(failureNumber);
	}

	private FailureType mFailureType;
	private Session mSession;
	private String mSessionId;

	/**
	 * When assertions are enabled, a non-null session must have an id equal to sessionId;
	 * otherwise the id may be given without any session.
	 */
	public SessionException(FailureType failureType, Session session, String sessionId, String detail) {
		super(detail);

		assert session == null ? true : session.getSessionId().equals(
				sessionId) : "Invalid usage of SessionException session.getSessionId() and sessionId don't match";
		mFailureType = failureType;
		mSession = session;
		mSessionId = sessionId;
	}

	public SessionException(FailureType failureType, Session session, String detail) {
		// Takes the id from the session itself, so the assertion in the main constructor holds
		// whenever a session is given.
		this(failureType, session, session == null ? null : session.getSessionId(), detail);
	}

	public SessionException(FailureType failureType, String detail) {
		this(failureType, null, null, detail);
	}

	public SessionException(FailureType failureType) {
		// A null detail makes getMessage return the failure type's description.
		this(failureType, null, null, null);
	}

	/**
	 * With detail "timed out", the message is the failure type's string form followed by ": timed
	 * out"; with no detail, it is just the type's description.
	 */
	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if (msg == null) {
			return mFailureType.getDescription();
		} else {
			return mFailureType + ": " + msg;
		}
	}

	/**
	 * Which failure types count as login failures is decided by FailureType.isLoginFailure.
	 */
	public boolean isLoginFailure() {
		return FailureType.isLoginFailure(mFailureType);
	}
	
	public FailureType getFailureType() {
		return mFailureType;
	}
	
	public Session getSession() {
		return mSession;
	}
	
	public String getSessionId() {
		return mSessionId;
	}
}
