/*
 * Checks whether the user can restore a session on the source's server. It builds initialisation
 * parameters from the source's server URL and site name, then runs a LoginController with a
 * SessionCheckListener. It returns a Boolean saying whether the session was renewed, which
 * LoginRetryCallback consumes.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Mainframe.LoginController;

import java.net.URL;
import java.util.concurrent.Callable;

class SessionCheckCallable implements Callable {

	final DataSource dataSource;
	
	final DicomSearchPaneEngine engine;

	SessionCheckCallable(DicomSearchPaneEngine engine, DataSource dataSource) {
		this.engine = engine;
		this.dataSource = dataSource;
	}

	@Override
	public Object call() throws Exception {
		// A one-element array so that SessionCheckListener can set the flag this method returns.
		final boolean[] sessionRenewed = {false};
		final URL serverUrl = IntelePacsFactory.getServerUrl(dataSource);
		final String siteName = IntelePacsFactory.getSiteName(dataSource);
		InitialisationParameters parameters = InitialisationParametersFactory.createForUrl(serverUrl, siteName);
		SessionCheckListener checkListener = new SessionCheckListener(this, parameters, sessionRenewed, siteName, serverUrl);
		new LoginController(checkListener).start();
		// The flag is read as soon as start returns. It stays false unless openLauncher set it
		// before then.
		return new Boolean(sessionRenewed[0]);
	}
}
