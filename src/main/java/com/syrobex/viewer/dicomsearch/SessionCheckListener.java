/*
 * Login performer used by SessionCheckCallable. It records in the shared array whether the
 * resulting session belongs to the expected user and server host.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.launcher.ServerEntry;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.SessionInitialisationPerformer;
import Viewer.Util.Log;

import java.net.URL;

class SessionCheckListener extends SessionInitialisationPerformer {

	final boolean[] sessionRenewed;
	
	final String siteName;
	
	final URL serverUrl;
	
	final SessionCheckCallable outer;

	SessionCheckListener(SessionCheckCallable outer, InitialisationParameters parameters, boolean[] sessionRenewed, String siteName, URL serverUrl) {
		super(parameters);
		this.outer = outer;
		this.sessionRenewed = sessionRenewed;
		this.siteName = siteName;
		this.serverUrl = serverUrl;
	}

	@Override
	public void openLauncher(ServerEntry entry) {
		// Renewed only when both the session user name equals siteName and the session host equals
		// the URL's host. For example, a matching user on another host gives false.
		sessionRenewed[0] = session.getUserName().equals(siteName)
				&& session.getServerHost().equals(serverUrl.getHost());
		// The launcher is still opened whether or not the session matched.
		super.openLauncher(entry);
	}

	@Override
	public void close() {
		// Only logs. The flag keeps its earlier value, which is false unless openLauncher already
		// set it.
		Log.trace("Login unsuccessful for user:" + siteName + " and URL:" + serverUrl + " session has not been renewed!");
	}
}
