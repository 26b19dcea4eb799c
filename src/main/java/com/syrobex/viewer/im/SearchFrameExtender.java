package com.syrobex.viewer.im;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Statusbar.StatusBarActions;
import Viewer.Session.ViewerSession;

import java.util.Arrays;

import javax.swing.Action;

/**
 * Adds the instant messaging status bar item to the search frame. The search frame lasts as long
 * as the session, so the item is never unregistered.
 */
class SearchFrameExtender extends FrameExtender
{
	private final RosterSource rosterModel;

	SearchFrameExtender(ViewerSession session, RosterSource model)
	{
		super(session);
		this.rosterModel = model;
	}

	@Override
	public boolean extendStatusBar(StatusBarActions actions)
	{
		InstantMessagingAction statusItem = new InstantMessagingAction(getSession().getSearchFrame(), rosterModel, actions);
		actions.setActions(Arrays.<Action> asList(statusItem));
		return true;
	}
}
