/*
 * Holds the user record as a plain bean of getters and setters with no checks. The collection
 * parts are nested holder objects created with the user, so getGroups, getPrivileges, getSites and
 * getPreferences never return null. Callers fill their lists in place through the getters, which
 * hand back the live lists. Only the session holder can be replaced as a whole. The names start as
 * empty strings; the other scalar fields, both expiry dates included, stay null until set.
 */
package UserXml;

import com.syrobex.datamodels.user.Privilege;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The user as the server describes it at login: identity, contact details, session, groups,
 * privileges, sites and saved search preferences.
 */
public class XmlUser {

	/** The server session of the user. */
	public static class SessionId {
		/**
		 * The value is null and the timeout zero until set.
		 */
		private String mValue;
		private int mTimeout;

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}

		/** The idle time in seconds after which the server ends the session. */
		public int getTimeout() {
			return mTimeout;
		}

		public void setTimeout(int timeout) {
			mTimeout = timeout;
		}
	}

	public static class Groups {
		/**
		 * The list is final and has no setter, so it is only ever filled in place through
		 * getGroupList.
		 */
		private final List<String> mGroupList = new ArrayList<String>();

		/** The groups the user belongs to; the list can be changed. */
		public List<String> getGroupList() {
			return mGroupList;
		}
	}

	public static class Privileges {
		private final List<Privilege> mPrivilegeList = new ArrayList<Privilege>();

		/** The privileges the user holds; the list can be changed. */
		public List<Privilege> getPrivilegeList() {
			return mPrivilegeList;
		}
	}

	public static class Sites {
		private final List<String> mSiteList = new ArrayList<String>();
		/**
		 * False until set, whatever the list holds.
		 */
		private boolean mAllAccessibleSites;

		/** The sites the user may see; the list can be changed. */
		public List<String> getSiteList() {
			return mSiteList;
		}

		/** True when the user may see every site, whatever the list holds. */
		public boolean isAllAccessibleSites() {
			return mAllAccessibleSites;
		}

		public void setAllAccessibleSites(boolean allAccessibleSites) {
			mAllAccessibleSites = allAccessibleSites;
		}
	}

	/** The search fields saved for the user. */
	public static class Preferences {
		/**
		 * Unlike the other lists, this one can be replaced, and setQuery1 stores whatever it is
		 * given, null included.
		 */
		private List<String> mQuery1 = new ArrayList<String>();
		private String mQuery2;

		/** The fields of the search form. */
		public List<String> getQuery1() {
			return mQuery1;
		}

		public void setQuery1(List<String> query1) {
			mQuery1 = query1;
		}

		/** The field the search form starts with. */
		public String getQuery2() {
			return mQuery2;
		}

		public void setQuery2(String query2) {
			mQuery2 = query2;
		}
	}

	private String mUsername;
	private String mFirstName = "";
	private String mLastName = "";
	private String mEmail;
	private String mTelephone1;
	private String mTelephone2;
	private String mRadiologistId;
	private String mAcceptedTerms;
	private Calendar mAccountExpiryDate;
	private Calendar mPasswordExpiryDate;
	/**
	 * Created with the user, but setSessionId can swap it, after which a caller holding the old
	 * holder no longer sees the user's session.
	 */
	private SessionId mSessionId = new SessionId();
	private Groups mGroups = new Groups();
	private Privileges mPrivileges = new Privileges();
	private Sites mSites = new Sites();
	private Preferences mPreferences = new Preferences();

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getTelephone1() {
		return mTelephone1;
	}

	public void setTelephone1(String telephone1) {
		mTelephone1 = telephone1;
	}

	public String getTelephone2() {
		return mTelephone2;
	}

	public void setTelephone2(String telephone2) {
		mTelephone2 = telephone2;
	}

	public String getRadiologistId() {
		return mRadiologistId;
	}

	public void setRadiologistId(String radiologistId) {
		mRadiologistId = radiologistId;
	}

	/** The terms the user must accept before working, blank when there are none. */
	public String getAcceptedTerms() {
		return mAcceptedTerms;
	}

	public void setAcceptedTerms(String acceptedTerms) {
		mAcceptedTerms = acceptedTerms;
	}

	/**
	 * The stored Calendar itself is returned, so changing it changes the user's date.
	 */
	public Calendar getAccountExpiryDate() {
		return mAccountExpiryDate;
	}

	/**
	 * The Calendar is kept as given, so the caller's later changes to it show here.
	 */
	public void setAccountExpiryDate(Calendar accountExpiryDate) {
		mAccountExpiryDate = accountExpiryDate;
	}

	public Calendar getPasswordExpiryDate() {
		return mPasswordExpiryDate;
	}

	public void setPasswordExpiryDate(Calendar passwordExpiryDate) {
		mPasswordExpiryDate = passwordExpiryDate;
	}

	/**
	 * Can be null after setSessionId(null); the other holder getters cannot.
	 */
	public SessionId getSessionId() {
		return mSessionId;
	}

	public void setSessionId(SessionId sessionId) {
		mSessionId = sessionId;
	}

	public Groups getGroups() {
		return mGroups;
	}

	public Privileges getPrivileges() {
		return mPrivileges;
	}

	public Sites getSites() {
		return mSites;
	}

	public Preferences getPreferences() {
		return mPreferences;
	}
}
