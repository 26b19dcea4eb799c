/*
 * Passes a login request's bookmark URL, user name and password to the parameters'
 * configureServer.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.launcher.LoginRequest;

public class InitialisationApplier {
	public static void apply(LoginRequest request, InitialisationParameters params) {
		params.configureServer(request.getBookmark().getUrl(), request.getUsername(), request.getPassword());
	}
}
