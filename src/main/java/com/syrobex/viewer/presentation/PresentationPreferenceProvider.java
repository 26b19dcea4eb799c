/*
 * Supplies the single presentation-state preference pane for the application group. Each
 * getApplicationGroupPanes call builds a new panel bound to the session's PresentationStateManager
 * feature, stores it for the adapter, and wraps it in a new adapter.
 */
package com.syrobex.viewer.presentation;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

public class PresentationPreferenceProvider implements UserPreferencePaneProvider {
	private static final String TITLE = PresentationMessages
		.getMessage("PresentationPreferenceUtils.PresentationStates.Preference.Title");

	private final ViewerSession session;
	/**
	 * Null until getApplicationGroupPanes first runs, and replaced on each call.
	 */
	PresentationPreferencePane preferencesPanel;

	public PresentationPreferenceProvider(ViewerSession session) {
		this.session = session;
	}

	@Override
	public ImmutableList<PreferencePane> getApplicationGroupPanes(
		PreferenceNodeInterface preferenceNode, UserPreferencePaneProvider.Context context) {
		preferencesPanel = new PresentationPreferencePane(
			context, session.getFeature(PresentationStateManager.class));
		return ImmutableList.of(createPane(preferenceNode));
	}

	private PreferencePane createPane(PreferenceNodeInterface preferenceNode) {
		return new PresentationPreferencePaneAdapter(this, preferenceNode);
	}

	static String getTitle() {
		return TITLE;
	}
}
