/*
 * Holds per-session instant messaging state: notification preferences read from the
 * "/InstantMessaging" preference node, and a CallbackRegistry that forwards session events to chat
 * callbacks. The constructor registers a session ID listener that turns session ID changes into
 * registry notifications. close removes that listener and destroys the registry. sendMessage
 * pushes a status text to the registered callbacks.
 */
package com.syrobex.viewer.im;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.im.model.CallbackRegistry;

public class InstantMessagingSessionState extends FeatureSessionState {

	/**
	 * The listener is kept in a field so it stays reachable for the life of this state, and so
	 * close can remove the same instance.
	 */
	private final SessionIdListener sessionIdListener;
	private final NotificationPreferences store;
	final CallbackRegistry model = new CallbackRegistry();

	public InstantMessagingSessionState(ViewerSession session) {
		super(session);
		store = new NotificationPreferences(getPreferenceNode());
		sessionIdListener = createSessionIdListener();
		session.getSessionIdTracker().addWeakSessionIdListener(sessionIdListener);
	}

	@Override
	public void close() {
		getSession().getSessionIdTracker().removeSessionIdListener(sessionIdListener);
		model.destroy();
	}

	NotificationPreferences getStore() {
		return store;
	}

	CallbackRegistry getModel() {
		return model;
	}

	private SessionIdListener createSessionIdListener() {
		return new SessionIdListener(){
			@Override
			public void sessionIdWillInvalidate() {
				// A pending session ID invalidation is reported to the registry as
				// notifyConnected, and a renewal as notifyDisconnected.
				model.notifyConnected();
			}

			@Override
			public void sessionIdRenewed() {
				model.notifyDisconnected();
			}
		};
	}

	private PreferenceNodeManager getPreferenceNode() {
		return getSession().getWindowManager().getPreferenceNodeManager("/InstantMessaging");
	}

	/**
	 * The text reaches callbacks as onStatus. In RosterSource this sets it as the presence status
	 * message, and also sends it to the server when logged in.
	 */
	public void sendMessage(String message) {
		getModel().notifyStatus(message);
	}

}
