/*
 * Connects MedicsRIS order loading to a viewer session. The constructor reads the server URL and
 * port from the session's control file. When both are usable, it creates a listener that forwards
 * each selected order to a MedicsRisOrderLoader and subscribes it to WorkflowItemEvent; otherwise
 * it logs an error and subscribes nothing. close removes the listener again.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Launch3rdParty.OrderSelectionListener;
import Viewer.Layout.WorkflowItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

public class MedicsRisSessionState extends LaunchSessionState {

	static final String SERVER_URL_KEY = "ServerBaseURL";
	static final String PORT_KEY = "Port";

	/**
	 * Stays null when the feature is not configured; close checks for that before unsubscribing.
	 */
	private OrderSelectionListener orderHandler = null;

	public MedicsRisSessionState(ViewerSession theSession) {
		super(theSession, MedicsRisLauncher.DISPLAY_NAME);
		if (!isConfigured()) {
			DebugUtilities.printError("ADS MedicsRIS: the feature is enabled but not configured properly.");
			return;
		}
		orderHandler = createOrderHandler();
		theSession.addListener(WorkflowItemEvent.class, orderHandler);
	}

	@Override
	public void close() {
		super.close();
		if (orderHandler != null) {
			mSession.removeListener(WorkflowItemEvent.class, orderHandler);
		}
	}

	private boolean isConfigured() {
		// The port is checked first: a non-numeric port makes the feature unconfigured without the
		// URL being read.
		if (!readPort().isPresent()) {
			return false;
		}
		Optional<String> serverUrl = readServerUrl();
		if (!serverUrl.isPresent()) {
			return false;
		}
		// A present but empty URL also counts as unconfigured.
		return !StringCheck.isStringEmpty(serverUrl.get());
	}

	private Optional<Integer> readPort() {
		try {
			String key = prefixKey(PORT_KEY);
			// Reads "MedicsRis-Port" from the "MelvaVo3rdParty" section. Only
			// NumberFormatException maps to absent; other exceptions propagate.
			return Optional.of(getSession().getControlFile().GetIntValue("InteleViewer3rdParty", key));
		} catch (NumberFormatException e) {
			return Optional.absent();
		}
	}

	private Optional<String> readServerUrl() {
		String key = prefixKey(SERVER_URL_KEY);
		return Optional.fromNullable(getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key));
	}

	private static String prefixKey(String key) {
		// For example, PORT_KEY gives MedicsRis-Port.
		return MedicsRisLauncher.FEATURE_KEY + "-" + key;
	}

	private OrderSelectionListener createOrderHandler() {
		// Both get calls follow a successful isConfigured, so both values are present; they are
		// read once here and kept by the loader.
		final MedicsRisOrderLoader orderLoader = new MedicsRisOrderLoader(getSession(), readServerUrl().get(), readPort().get());
		return new OrderSelectionListener() {

			@Override
			protected void onOrderSelected(OrderId orderId) {
				orderLoader.loadOrder(orderId);
			}

			@Override
			protected void onOrderDeselected(OrderId orderId) {
				// do nothing
			}
		};

	}

}
