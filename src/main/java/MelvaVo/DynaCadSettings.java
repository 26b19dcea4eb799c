/*
 * Extends the application-path preference with a web-server address. The address is read once, at
 * construction, from the CLINICAL_VIEWER_SITE_PREFERENCES section of the session's control file
 * under the key DynaCad-WebServerIp. Strings.emptyToNull turns an empty value into an empty
 * Optional.
 */
package MelvaVo;

import com.google.common.base.Strings;

import java.util.Optional;

import Viewer.Launch3rdParty.ApplicationPathPreference;
import Viewer.Session.ViewerSession;

public class DynaCadSettings extends ApplicationPathPreference {
	private static final String webServerIpKey = "WebServerIp";
	private final Optional<String> webServerIp;

	public DynaCadSettings(String nodeName, ViewerSession session, String featureName) {
		super(nodeName, session, featureName);
		webServerIp = readWebServerIp(session);
	}

	private static Optional<String> readWebServerIp(ViewerSession session) {
		return Optional.ofNullable(Strings.emptyToNull(session.getControlFile().GetStringValue("CLINICAL_VIEWER_SITE_PREFERENCES", "DynaCad-" + webServerIpKey)));
	}

	/**
	 * Returns the address cached in the constructor, so later control-file changes are not seen.
	 */
	public Optional<String> getPreferenceNode() {
		return webServerIp;
	}
}
