/*
 * Answers control queries about viewer sessions by looking them up through the SessionManager
 * singleton and writing a ControlResponse to the given PrintWriter. writeUserNames reports the
 * user name of each session on a host. writeCurrentOrder reads the request flag and picks an
 * OrderFrameSelector for it. collectOrders then gathers a patient ID and accession number pair
 * from the chosen frame of each session matching host and user. An unrecognised flag still writes
 * a response, with an empty map.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Session.ViewerWindowState;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.control.ControlResponse;
import com.syrobex.viewer.control.ControlResponseUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentOrderQuery {
	/**
	 * Response keys; the two frame keys also serve as the accepted request flag values.
	 */
	private static final String USERNAME_KEY = "username";
	private static final String CURRENT_ORDER_KEY = "currentOrder";
	private static final String PRIMARY_FRAME_KEY = "primaryFrame";
	private static final String CURRENT_FRAME_KEY = "currentFrame";

	static void writeUserNames(PrintWriter output, String hostname) throws IOException {
		buildUserResult(hostname).write(output);
	}

	private static ControlResponse buildUserResult(String hostname) {
		HashMap<String, String> matchingSessionMap = new HashMap<String, String>();
		SessionManager sessionManager = SessionManager.getInstance();
		// Passes null as the user name, so only the host is given to the lookup.
		List<ViewerSession> matchingSessions = sessionManager.findSessions(hostname, null);
		for (final ViewerSession session : matchingSessions) {
			ControlResponseUtilities.addValue(matchingSessionMap, USERNAME_KEY, session.getUsername());
		}
		return new ControlResponse(matchingSessionMap);
	}

	static void writeCurrentOrder(PrintWriter output, UserSessionInfo userSessionInfo) throws IOException {
		// The flag must be non-null, since equals is called on it.
		if (userSessionInfo.getFlag().equals(PRIMARY_FRAME_KEY)) {
			primaryFrameResult(userSessionInfo).write(output);
		} else if (userSessionInfo.getFlag().equals(CURRENT_FRAME_KEY)) {
			currentFrameResult(userSessionInfo).write(output);
		} else {
			Viewer.Util.Log.trace("queryCurrentOrder: Unknown flag. returning empty result." + userSessionInfo.getFlag());
			new ControlResponse(new HashMap<String, String>()).write(output);
		}
	}

	private static ControlResponse currentFrameResult(UserSessionInfo userSessionInfo) {
		// Chooses each session's primary window.
		final Map<String, String> orders = collectOrders(userSessionInfo, new OrderFrameSelector() {
			@Override
			public ViewingFrame selectFrame(ViewerWindowState state) {
				return state.getPrimaryWindow();
			}
		});
		return new ControlResponse(orders);
	}

	private static ControlResponse primaryFrameResult(UserSessionInfo userSessionInfo) {
		// Chooses each session's secondary window.
		final Map<String, String> orders = collectOrders(userSessionInfo, new OrderFrameSelector() {
			@Override
			public ViewingFrame selectFrame(ViewerWindowState state) {
				return state.getSecondaryWindow();
			}
		});
		return new ControlResponse(orders);
	}

	private static Map<String, String> collectOrders(UserSessionInfo userSessionInfo, OrderFrameSelector selector) {
		List<ViewerSession> matchingSessions = SessionManager.getInstance().findSessions(userSessionInfo.getHostname(),
				userSessionInfo.getUsername());
		Map<String, String> activeOrders = new HashMap<String, String>();

		for (ViewerSession session : matchingSessions) {
			ViewingFrame frame = selector.selectFrame(session.getMainframeState());
			// Sessions whose selector returns null add nothing to the result.
			if (frame == null) continue;

			UniversalWorkflowItemId itemId = frame.getFrameState().getWorkflowItemId();
			boolean isOrderItemValid = ClosingOrderUtilities.isOrderItemValid(itemId);
			// Items rejected by ClosingOrderUtilities are skipped.
			if (!isOrderItemValid) continue;

			// The value joins the two IDs with a caret, so patient P1 and accession A7 give
			// "P1^A7".
			ControlResponseUtilities.addValue(activeOrders, CURRENT_ORDER_KEY, itemId.getPatientId() + "^" + itemId.getAccessionNumber());
		}
		return activeOrders;
	}
}
