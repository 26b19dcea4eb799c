/*
 * Holds the values of one user session, fixed at construction: base URL, user name, worklist flag,
 * privilege list and a SessionIdTracker. Each getter returns the stored reference as it was given.
 * Only getSessionId reads through the tracker on every call, so it reflects the tracker's current
 * value.
 */
package com.syrobex.lib.desktoputilities.session;

import com.syrobex.datamodels.user.Privilege;

import java.net.URL;
import java.util.List;

public class SessionInfoProvider {
	
	private final URL mBaseUrl;
	private final String mUsername;
	private final SessionIdTracker mSessionIdTracker;
	private final boolean mWorklistEnabled;
	private final List<Privilege> mUserPrivileges;
	
	public SessionInfoProvider(
			final URL baseUrl, 
			final String username, 
			final SessionIdTracker sessionIdTracker,
			final boolean worklistEnabled,
			final List<Privilege> userPrivileges) {
		mBaseUrl = baseUrl;
		mUsername = username;
		mSessionIdTracker = sessionIdTracker;
		mWorklistEnabled = worklistEnabled;
		mUserPrivileges = userPrivileges;
	}
	
	public URL getBaseUrl() {
		return mBaseUrl;
	}
	
	public String getUsername() {
		return mUsername;
	}
	
	public SessionIdTracker getSessionIdTracker() {
		return mSessionIdTracker;
	}
	
	public String getSessionId() {
		return mSessionIdTracker.getSessionId();
	}
	
	public boolean isWorklistEnabled() {
		return mWorklistEnabled;
	}
	
	public List<Privilege> getPrivilegeList() {
		// The list passed to the constructor is returned itself, not a copy, so changes made on
		// either side are shared.
		return mUserPrivileges;
	}
}
