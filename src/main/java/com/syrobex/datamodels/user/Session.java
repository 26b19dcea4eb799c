/*
 * Holds the state of one login session: its id, the user it belongs to, a session type drawn from
 * a fixed set, create and access times, a timeout in seconds, and details about the client host.
 * createSession builds a ready-to-use session with an id and both times set to now.
 * updateAccessTime moves the expiry window forward. isValid combines a username match, a present
 * user, non-expiry and the user's own validity check. The type must be set before calling the
 * is*Session checks, isSemiAnonymous or setExternalUser, because they dereference mSessionType. A
 * timeout of -1 means unset: such a session never expires, but checkSave rejects it.
 */
package com.syrobex.datamodels.user;

import StringUtilities.ToString;

import com.syrobex.tools.lib.RandomSource;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Session {

	public static final String WEB_SESSION = "web";
	public static final String DESKTOP_SESSION = "desktop";
	public static final String EXTERNAL_SESSION = "external";
	public static final String MELVAVO_CLIENTNAME_PREFIX = "MelvaVo_";

	/**
	 * Backs isValidSessionType, so setSessionType accepts exactly these three constants and
	 * nothing else.
	 */
	private static final Set<String> mSessionTypes = new HashSet<String>();
	static {
		mSessionTypes.add(WEB_SESSION);
		mSessionTypes.add(DESKTOP_SESSION);
		mSessionTypes.add(EXTERNAL_SESSION);
	}

	private String mSessionId;
	private int mUserId;
	private String mUsername;
	private String mExternalUser;
	private User mUser;
	private String mDatabaseHost;
	private String mSessionType;
	private Date mCreateTime;
	private Date mAccessTime;
	/**
	 * Timeout in seconds; -1 marks it unset, which makes getExpireTime return null.
	 */
	private int mTimeout = -1;
	private String mClientName;
	private String mHostIpAddress;
	private String mHostMacAddress;
	private String mAeTitle;

	/**
	 * Shared by every instance through formatDate; it gives millisecond precision, for example
	 * "2020-01-02 03:04:05.678".
	 */
	private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Leaves every field unset and the timeout at -1, so callers fill the session through the
	 * setters.
	 */
	Session() {
	}

	/**
	 * setUser copies the username and user id from a non-null user, so those two fields stay in
	 * step with mUser from the start.
	 */
	public Session(User user, String sessionId, String databaseHost) {
		setUser(user);
		mSessionId = sessionId;
		mDatabaseHost = databaseHost;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Session)) {
			return false;
		} else if (other == this) {
			return true;
		} else {
			Session o = (Session) other;
			// Identity is the session id, username and user; the user id, times, type and host
			// details are not compared.
			return mSessionId.equals(o.mSessionId) && mUsername.equals(o.mUsername) && mUser.equals(o.mUser);
		}
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so sessions that are equal also hash the same.
		return mSessionId.hashCode() ^ mUsername.hashCode() ^ mUser.hashCode();
	}

	@Override
	public String toString() {
		return ToString.object(this, true, mSessionId);
	}

	/**
	 * Builds a multi-line report that starts with a newline; unset dates print as "null" because
	 * formatDate returns null for them.
	 */
	public String dump() {
		StringBuilder builder = new StringBuilder();
		builder.append("\n" + toString());
		builder.append("\n  username: " + mUsername + " (user: " + mUser + ")");
		builder.append("\n  session type: " + mSessionType);
		builder.append("\n  create time: " + formatDate(mCreateTime));
		builder.append("\n  access time: " + formatDate(mAccessTime));
		builder.append("\n  timeout: " + mTimeout + " (expire time: " + formatDate(getExpireTime()) + ")");
		builder.append("\n  host IP addr: " + mHostIpAddress);
		builder.append("\n  host MAC addr: " + mHostMacAddress);
		builder.append("\n  AE title: " + mAeTitle);
		builder.append("\n  database host: " + mDatabaseHost);

		return builder.toString();
	}

	public void dump(PrintWriter writer) {
		writer.println(dump());
	}

	/**
	 * Prints the same fields as dump plus the numeric user id, writing each one as its own line.
	 */
	public void dumpWithUserId(PrintWriter writer) {
		writer.println(toString());
		writer.println("  userId: " + mUserId);
		writer.println("  username: " + mUsername + " (user: " + mUser + ")");
		writer.println("  session type: " + mSessionType);
		writer.println("  create time: " + formatDate(mCreateTime));
		writer.println("  access time: " + formatDate(mAccessTime));
		writer.println("  timeout: " + mTimeout + " (expire time: " + formatDate(getExpireTime()) + ")");
		writer.println("  host IP addr: " + mHostIpAddress);
		writer.println("  host MAC addr: " + mHostMacAddress);
		writer.println("  AE title: " + mAeTitle);
		writer.println("  database host: " + mDatabaseHost);
	}

	/**
	 * Copies every field from newSession except mUserId and mExternalUser, which keep their
	 * current values here.
	 */
	public void update(Session newSession) {
		mSessionId = newSession.mSessionId;
		mUsername = newSession.mUsername;
		mUser = newSession.mUser;
		mDatabaseHost = newSession.mDatabaseHost;
		mSessionType = newSession.mSessionType;
		mCreateTime = newSession.mCreateTime;
		mAccessTime = newSession.mAccessTime;
		mTimeout = newSession.mTimeout;
		mClientName = newSession.mClientName;
		mHostIpAddress = newSession.mHostIpAddress;
		mHostMacAddress = newSession.mHostMacAddress;
		mAeTitle = newSession.mAeTitle;
	}

	/**
	 * Replaces any existing id; the text form of the 16 random bytes is whatever
	 * RandomSource.encodeBytes produces.
	 */
	public void generateSessionId() {
		// 16 bytes -> 128 bits of randomness
		mSessionId = RandomSource.getInstance().encodeBytes(16);
	}

	public void setUserId(int userId) {
		mUserId = userId;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	/**
	 * A null value is accepted on any session type, so it can always clear the external user; a
	 * non-null value needs an external session.
	 */
	public void setExternalUser(String externalUser) {
		// Only external sessions can have external users
		if (!mSessionType.equals(EXTERNAL_SESSION) && externalUser != null) {
			throw new IllegalStateException(this + ": not an external session -- cannot set external user to '"
					+ externalUser + "'");
		}

		mExternalUser = externalUser;
	}

	/**
	 * True only when an external session has a non-null external user attached.
	 */
	public boolean isSemiAnonymous() {
		return mSessionType.equals(EXTERNAL_SESSION) && mExternalUser != null;
	}

	/**
	 * A null user clears mUser but leaves the earlier username and user id as they were.
	 */
	public void setUser(User user) {
		mUser = user;
		if (user != null) {
			mUsername = user.getUsername();
			mUserId = user.getUserId();
		}
	}

	/**
	 * Rejects null and any string outside the three type constants; the match is exact and
	 * case-sensitive.
	 */
	public void setSessionType(String sessionType) {
		if (!isValidSessionType(sessionType)) {
			throw new IllegalArgumentException("invalid session type: " + sessionType);
		}
		mSessionType = sessionType;
	}

	public void setCreateTime(Date createTime) {
		mCreateTime = createTime;
	}

	public void setAccessTime(Date accessTime) {
		mAccessTime = accessTime;
	}

	/**
	 * Resets the access time to now, which pushes the result of getExpireTime forward by the full
	 * timeout.
	 */
	public void updateAccessTime() {
		mAccessTime = new Date();
	}

	public void setTimeout(int timeout) {
		mTimeout = timeout;
	}

	public void setClientName(String clientName) {
		mClientName = clientName;
	}

	public void setHostIpAddress(String hostIpAddress) {
		mHostIpAddress = hostIpAddress;
	}

	public void setHostMacAddress(String hostMacAddress) {
		mHostMacAddress = hostMacAddress;
	}

	public void setAeTitle(String aeTitle) {
		mAeTitle = aeTitle;
	}

	/**
	 * Case-sensitive; if either side is null the result is false, so a session with no username
	 * never matches.
	 */
	public boolean matchesUsername(String username) {
		return username != null && mUsername != null && mUsername.equals(username);
	}

	public String getSessionId() {
		return mSessionId;
	}

	public int getUserId() {
		return mUserId;
	}

	public String getUsername() {
		return mUsername;
	}

	public String getExternalUser() {
		return mExternalUser;
	}

	public User getUser() {
		return mUser;
	}

	/**
	 * Only checks that a User object is attached; it does not call User.isValid.
	 */
	public boolean isAuthenticated() {
		return mUser != null;
	}

	public String getSessionType() {
		return mSessionType;
	}

	public boolean isWebSession() {
		return mSessionType.equals(WEB_SESSION);
	}

	public boolean isDesktopSession() {
		return mSessionType.equals(DESKTOP_SESSION);
	}

	public boolean isExternalSession() {
		return mSessionType.equals(EXTERNAL_SESSION);
	}

	/**
	 * Desktop sessions always count. External sessions count only when the client name starts with
	 * the MelvaVo prefix.
	 */
	public boolean isMelvaVoSession() {
		return isDesktopSession()
				|| (isExternalSession() && mClientName != null && mClientName.startsWith(MELVAVO_CLIENTNAME_PREFIX));
	}

	public Date getCreateTime() {
		return mCreateTime;
	}

	public String formatCreateTime() {
		return formatDate(mCreateTime);
	}

	public Date getAccessTime() {
		return mAccessTime;
	}

	public String formatAccessTime() {
		return formatDate(mAccessTime);
	}

	public int getTimeout() {
		return mTimeout;
	}

	/**
	 * Adds the timeout in seconds, converted to milliseconds, to the access time; for example, an
	 * access time of 1,000,000 ms with a timeout of 1800 gives 2,800,000 ms.
	 */
	public Date getExpireTime() {
		if (mAccessTime == null || mTimeout == -1) {
			return null;
		} else {
			return new Date(mAccessTime.getTime() + mTimeout * 1000);
		}
	}

	/**
	 * With no expire time the session never expires; a session is expired only strictly after the
	 * expire instant, not at it.
	 */
	public boolean isExpired() {
		Date expire = getExpireTime();
		return expire == null ? false : new Date().after(expire);
	}

	public String getClientName() {
		return mClientName;
	}

	public String getHostIpAddress() {
		return mHostIpAddress;
	}

	public String getHostMacAddress() {
		return mHostMacAddress;
	}

	public String getAeTitle() {
		return mAeTitle;
	}

	public String getDatabaseHost() {
		return mDatabaseHost;
	}

	public void setDatabaseHost(String databaseHost) {
		mDatabaseHost = databaseHost;
	}

	/**
	 * The && chain short-circuits, so the null check on mUser runs before mUser.isValid() is
	 * called.
	 */
	public boolean isValid(String username) {
		return matchesUsername(username) && mUser != null && !isExpired() && mUser.isValid();
	}

	public boolean userHasPrivilege(Privilege privilege) {
		return mUser != null && mUser.hasPrivilege(privilege);
	}

	/**
	 * Checks the fields in a fixed order and throws for the first one that is missing; the times
	 * and the database host are not checked.
	 */
	public void checkSave() {
		if (mUser == null) {
			throw new IllegalStateException("cannot save session: mUser == null");
		} else if (mUsername == null) {
			throw new IllegalStateException("cannot save session: mUsername == null");
		} else if (mSessionId == null) {
			throw new IllegalStateException("cannot save session: mSessionId == null");
		} else if (mSessionType == null) {
			throw new IllegalStateException("cannot save session: mSessionType == null");
		} else if (mTimeout == -1) {
			throw new IllegalStateException("cannot save session: mTimeout == -1");
		}
	}

	/**
	 * Concatenates the raw values, so a session with no host yields "...&SessionHost=null".
	 */
	public String getAuthenticationQuery() {
		return "?UserName=" + getUsername() + "&SID=" + getSessionId() + "&SessionHost=" + getDatabaseHost();
	}

	// ----------------------------------------------------------------
	// static methods

	public static String formatDate(Date date) {
		// Passes null through so callers can print unset times directly.
		return (date == null) ? null : mDateFormatter.format(date);
	}

	/**
	 * Null-safe helper that returns null for a null session instead of throwing.
	 */
	public static String getSessionId(Session session) {
		return (session == null) ? null : session.getSessionId();
	}

	/**
	 * The database host is left null, the type is unset and the timeout stays -1, so the caller
	 * must set the type and timeout before checkSave passes. The create and access times share one
	 * Date instance.
	 */
	public static Session createSession(User user, String sessionId) {
		Session session = new Session(user, sessionId, null);
		if (sessionId == null) {
			session.generateSessionId();
		}

		// Set times
		Date now = new Date();
		session.setCreateTime(now);
		session.setAccessTime(now);

		return session;
	}

	/**
	 * Returns false for null, since none of the entries in the set is null.
	 */
	public static boolean isValidSessionType(String type) {
		return mSessionTypes.contains(type);
	}
}
