/*
 * Adds instant messaging to the viewer's main frames: search frames get a SearchFrameExtender,
 * viewing frames get an InstantMessagingExtender with the session's notification preferences, and
 * other frames get nothing. One RosterSource is created lazily and shared by the frames. It is
 * tied to the first session that asks for it, and frames of any other session get no extender.
 * When that session's callback registry calls onDestroy, the source and the session are cleared,
 * so the next frame builds a new source. createFeatureSessionState supplies the
 * InstantMessagingSessionState that holds the registry and the preferences.
 */
package com.syrobex.viewer.im;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.im.model.ChatCallback;

public class InstantMessagingFeature extends Feature {

	RosterSource manager;

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
		ViewerSession session = mainFrame.getSession();
		// A null return means the frame gets no instant messaging extension, either because it
		// belongs to another session or because it is neither a search frame nor a viewing frame.
		if (!isSupported(mainFrame, session)) {
			return null;
		}

		RosterSource source = getManager(session);
		if (mainFrame instanceof SearchFrame) {
			return new SearchFrameExtender(session, source);
		}

		InstantMessagingSessionState sessionState = session
				.getFeatureSessionState(InstantMessagingSessionState.class);
		if (mainFrame instanceof ViewingFrame) {
			return new InstantMessagingExtender((ViewingFrame) mainFrame, source, sessionState
					.getStore());
		}

		return null;
	}

	/**
	 * The session that owns the shared manager. It stays null until the first getManager call and
	 * again after onDestroy, and while it is null frames of any session are accepted.
	 */
	ViewerSession session;

	private boolean isSupported(AbstractMainFrame mainFrame, ViewerSession viewerSession) {
		// This compares references, so only the exact session object that created the manager
		// passes.
		if (session != null && viewerSession != session) {
			return false;
		}

		return mainFrame instanceof SearchFrame || mainFrame instanceof ViewingFrame;
	}

	private RosterSource getManager(ViewerSession viewerSession) {
		if (manager == null) {
			this.session = viewerSession;
			manager = InstantMessagingFactory.createController(viewerSession);
			final InstantMessagingSessionState sessionState = viewerSession
					.getFeatureSessionState(InstantMessagingSessionState.class);
			
			sessionState.getModel().addCallback(new ChatCallback() {
				

				@Override
				public void onDisconnected() {

				}
				
				@Override
				public void onDestroy() {
					// This callback removes itself from the registry and clears both fields, so
					// the next createFrameExtender builds a fresh RosterSource for whichever
					// session calls it.
					sessionState.getModel().removeCallback(this);
					manager = null;
					session = null;
				}
				
				@Override
				public void onConnected() {}
				
				@Override
				public void onStatus(String status) {}
			});
		}
		return manager;
	}

	@Override
	public String getName() {
		return ImMessages.getMessage("InstantMessagingFeature.InstantMessaging.Feature.Name");
	}

	@Override
	public boolean requiresPacs() {
		return true;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) {
		return new InstantMessagingSessionState(session);
	}

}
