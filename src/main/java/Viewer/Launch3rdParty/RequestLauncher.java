package Viewer.Launch3rdParty;

import HttpUtilities.UriBuilder;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;

/**
 * 3rd Party Procedure Launcher for web requests.
 */
public interface RequestLauncher {

	/**
	 * The HTTP method a launcher uses for its request; each implementation reports one through
	 * getRequestMethod.
	 */
	enum RequestMethod {
		GET,
		POST;
	}

	/**
	 * Launch the request with given url and parameters
	 * @param launcher the {@link WebLauncher} to launch with
	 * @param uri the {@link UriBuilder} of the request.
	 * @param params the {@link ImmutableList} of {@link LaunchParameter}s
	 */
	void launch(WebLauncher launcher, UriBuilder uri, ImmutableList<LaunchParameter> params);
	
	/**
	 * @return the way the launcher requests
	 */
	RequestMethod getRequestMethod();
}
