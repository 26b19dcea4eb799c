/*
 * Hooks instant messaging into the search frame through two FrameExtender callbacks that share one
 * RosterSource. extendStatusBar puts a single InstantMessagingAction in the status bar.
 * extendTabbedPane adds the roster's panel as a tab, and selecting that tab later attaches the
 * roster to the tabbed pane.
 */
package com.syrobex.viewer.im;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Statusbar.StatusBarActions;
import Viewer.Session.ViewerSession;

import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JTabbedPane;

/**
 * Adds the instant messaging status bar item and the messaging tab to the search frame. The search
 * frame lasts as long as the session, so the item is never unregistered.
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

	@Override
	public void extendTabbedPane(TabbedPaneContext context, final JTabbedPane tabbedPane)
	{
		// Only the search frame context gets the tab; every other context leaves the pane
		// untouched.
		if (TabbedPaneContext.SEARCH_FRAME == context) {
			tabbedPane.addTab(ImMessages.getMessage("InstantMessagingFeature.InstantMessaging.Feature.Name"), rosterModel.getPanel());
			// The location prompt is offered when the tab is shown.
			tabbedPane.addChangeListener(e -> {
				// Every tab change runs this listener, but only a selection whose component is the
				// roster panel, compared by identity, attaches the roster, and that happens again
				// each time the tab is reselected.
				if (tabbedPane.getSelectedComponent() == rosterModel.getPanel()) {
					rosterModel.attachTo(tabbedPane);
				}
			});
		}
	}
}
