/*
 * Registers the Pro Medicus integration as a launch feature: each viewer session gets its own
 * PromedicusIntegration state, and viewer frames get a frame extender bound to that state.
 */
package com.syrobex.viewer.integration.promedicus;

import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LaunchFeature;
import Viewer.Launch3rdParty.LaunchSessionState;
import Viewer.Session.ViewerSession;

public class PromedicusPlugin extends LaunchFeature {

	public PromedicusPlugin() {
		super("Promedicus");
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) {
		return new PromedicusIntegration(session, this);
	}

	@Override
	protected FrameExtender createDefaultFrameExtender(LaunchSessionState sessionState, ViewingFrame viewingFrame) {
		// Only VIEWER frames are extended; other frame types get no Pro Medicus extender.
		if (viewingFrame.getFrameType() != FrameType.VIEWER) {
			return null;
		}
		return new PromedicusFrameExtender(viewingFrame, (PromedicusIntegration) sessionState);
	}

	@Override
	public String getName() {
		return "Pro Medicus Integration";
	}
}
