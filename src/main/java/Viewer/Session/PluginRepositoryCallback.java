/*
 * Callback for the background preference load. Its finally step creates the session's plugin data
 * repository over the preference node, using the flush runnable chosen by createFlushRunnable.
 */
package Viewer.Session;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.plugins.DefaultPluginDataRepository;

import java.util.Optional;

class PluginRepositoryCallback extends CallAdapter<Object> {
	final ViewerSession session;

	PluginRepositoryCallback(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void handleFinally() {
		session.pluginDataRepository = Optional.of(new DefaultPluginDataRepository(
				session.preferences.getPreferenceNode(), session.createFlushRunnable()));
	}
}
