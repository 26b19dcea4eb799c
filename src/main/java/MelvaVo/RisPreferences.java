/*
 * Reads and writes the RIS hostname and port as strings in the session's preference node, under
 * the keys defined in AbstractRisFeature. Either value reads as an empty string when unset, and
 * parsePort rejects an empty port.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class RisPreferences extends ThirdPartySessionState {

	protected RisPreferences(ViewerSession session, PreferenceNodeInterface preferences, String secondaryName,
			MessageBuilder messageBuilder, AckBuilder ackBuilder, String id) {
		super(session, preferences, secondaryName, messageBuilder, ackBuilder, id);
	}

	public String getHostname() {
		return preferences.get(AbstractRisFeature.risHostnameKey, "");
	}

	public void setHostname(String hostname) {
		preferences.put(AbstractRisFeature.risHostnameKey, hostname, getHostname());
	}

	public String getPort() {
		return preferences.get(AbstractRisFeature.risPortKey, "");
	}

	public void setPort(String port) {
		preferences.put(AbstractRisFeature.risPortKey, port, getPort());
	}
}
