/*
 * Menu action that builds a key from its presentation and asks the controller to apply the
 * presentations for that key, passing true as the last argument.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.base.Optional;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PresentationApplyAction extends AbstractAction {
	final StudyPresentation presentation;
	final SeriesView view;
	final PresentationMenuListener outer;

	PresentationApplyAction(PresentationMenuListener outer, String name, StudyPresentation presentation, SeriesView view) {
		super(name);
		this.outer = outer;
		this.presentation = presentation;
		this.view = view;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		PresentationKey key = PresentationKey.fromPresentation(presentation);
		Optional<SeriesView> viewToApply = getOptionalView();
		outer.stateService.applyPresentations(key, viewToApply, true);
	}

	private Optional<SeriesView> getOptionalView() {
		// Items of the plain submenu target the view captured when the menu opened; radio items
		// pass an absent view.
		if (outer.plainItems) {
			return Optional.of(view);
		} else {
			return Optional.absent();
		}
	}
}
