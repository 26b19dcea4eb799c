/*
 * Plugs instant messaging into a viewing frame: it supplies a preference pane bound to the
 * /InstantMessaging preference node, adds no menu items, and puts one messaging action in the
 * status bar. That action is unregistered when the main frame closes.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.FrameClosedListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Statusbar.StatusBarActions;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.Arrays;

import javax.swing.Action;

public class InstantMessagingExtender extends FrameExtender
{
	private final RosterSource rosterModel;
	private final ViewingFrame mainFrame;
	private final NotificationPreferences preferences;

	public InstantMessagingExtender(ViewingFrame frame, RosterSource model, NotificationPreferences preferences)
	{
		super(frame.getSession());
		this.mainFrame = frame;
		this.rosterModel = model;
		this.preferences = preferences;
	}

	@Override
	public ImmutableList<PreferencePane> getPreferencePanes() {
		return ImmutableList.of(new InstantMessagingPreferencePane(this.preferences,
				getSession().getWindowManager().getPreferenceNode("/InstantMessaging")));
	}

	@Override
	public boolean extendMenu(MenuType type, MinimalMenuInterface menu) {
		// Returning false leaves the menus unchanged.
		return false;
	}

	@Override
	public boolean extendStatusBar(final StatusBarActions actions)
	{
		// Each call builds a new action and adds another close listener to the main frame.
		final InstantMessagingAction statusItem = createStatusItem(actions);
		mainFrame.addFrameClosedListener(new FrameClosedListener()
		{
			@Override
			public void frameClosed(ViewingFrame frame)
			{
				statusItem.unregister();
			}
		});

		// The messaging action is passed as the only entry of the action list.
		actions.setActions(Arrays.<Action> asList(statusItem));

		return true;
	}

	private InstantMessagingAction createStatusItem(StatusBarActions actions)
	{
		return new InstantMessagingAction(mainFrame, rosterModel, actions);
	}
}
