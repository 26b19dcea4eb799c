/*
 * Declares the 3D cursor feature. A shared action descriptor is built once per class load and
 * registered into each session's action registry when session state is created. Only viewing
 * frames get a frame extender, which installs the mouse mode, overlay and menu entries.
 */
package com.syrobex.viewer.cursor3d;

import MelvaVo.ActionCategories;
import MelvaVo.Icons;
import MelvaVo.ViewerCursors;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class Cursor3DFeature extends Feature {

	/**
	 * The id "3D-CURSOR" matches the mouse handler and action ids used in CursorFrameExtender. The
	 * descriptor sets click-drag behaviour, a cross cursor and the C key as shortcut.
	 */
	private static ActionDescriptor cursor3DAction = new ActionDescriptor("3D-CURSOR",
			Cursor3DMessages.localize("Cursor3DFeature.3DCursor.MenuItem.Label"), Icons.getIcon("cursor3d.png"),
			Cursor3DMessages.localize("Cursor3DFeature.3DCursor.MenuItem.Tooltip"), 0, false,
			ActionDescriptor.ClickBehavior.CLICK_DRAG, ViewerCursors.CROSS_CURSOR, true,
			ShortcutKeysSequence.create(Integer.valueOf(KeyEvent.VK_C)));

	private static final String featureName = Cursor3DMessages.localize("Cursor3DFeature.Cursor3D.Feature.Name");

	@Override
	public FrameExtender createFrameExtender(AbstractMainFrame mainFrame) {
		// Any other frame type gets null, meaning the feature adds nothing to it.
		if (mainFrame instanceof ViewingFrame) {
			return new CursorFrameExtender((ViewingFrame) mainFrame);
		}
		return null;
	}

	@Override
	public String getName() {
		return featureName;
	}

	@Override
	public boolean requiresPacs() {
		return false;
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
		// Registration happens before the base state is created, so the action is known to the
		// session registry by the time the frame extender creates its action.
		session.getActionRegistry().registerDescriptor(cursor3DAction, ActionCategories.manipulation);
		return super.createFeatureSessionState(session);
	}
}
