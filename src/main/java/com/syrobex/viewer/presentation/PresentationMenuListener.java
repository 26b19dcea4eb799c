/*
 * Rebuilds a presentation menu each time it opens, from the presentations known for the study of
 * the main frame's current series view. The items wrap PresentationApplyAction and
 * PresentationClearAction, which read stateService and plainItems back from this listener. In
 * radio mode the menu also gets a nested plain-mode apply submenu with its own listener, plus a
 * clear item.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.EventSourceFrames;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.DateStringFormatter;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class PresentationMenuListener implements MenuListener {
	final PresentationViewingFrameController stateService;
	final boolean plainItems;
	private final JMenu parentMenu;

	PresentationMenuListener(PresentationViewingFrameController stateService, boolean plainItems, JMenu parentMenu) {
		this.stateService = stateService;
		this.plainItems = plainItems;
		this.parentMenu = parentMenu;
	}

	@Override
	public void menuCanceled(MenuEvent menuEvent) {
	}

	@Override
	public void menuDeselected(MenuEvent menuEvent) {
	}

	@Override
	public void menuSelected(MenuEvent menuEvent) {
		AbstractMainframe mainFrame = EventSourceFrames.getMainFrame(menuEvent);
		SeriesView mainHandle = mainFrame.getCurrentHandle();
		// No current view means no presentations, which leads to the disabled placeholder item.
		List<StudyPresentation> presentations = Collections.emptyList();
		if (mainHandle != null) {
			String studyUid = getStudyUid(mainHandle.getDataset());
			presentations = stateService.getPresentations(studyUid);
		}
		// Clearing first keeps items from piling up across openings.
		parentMenu.removeAll();
		if (presentations.isEmpty()) {
			JMenuItem item = new JMenuItem(
				PresentationMessages.getMessage("PresentationMenuFactory.NoPresentationStatesAvailable.MenuItem.Text"));
			item.setEnabled(false);
			parentMenu.add(item);
		} else {
			// mainHandle is non-null here, because a null handle leaves the list empty.
			ImageDataset dataset = mainHandle.getDataset();
			StudyPresentation applied = stateService.getPresentation(getStudyUid(dataset));
			DateStringFormatter formatter = mainFrame.getPreferences().getDateFormatter();
			Map<String, Integer> names = new HashMap<String, Integer>();
			for (StudyPresentation presentation : presentations) {
				String name = presentation.formatTitle(formatter);
				// Repeated titles get a count suffix: the second "A" becomes "A ( 1 ) " and the
				// third "A ( 2 ) ", since the lookup uses the name before it is extended.
				if (names.containsKey(name)) {
					names.put(name, names.get(name) + 1);
					name += " ( " + names.get(name) + " ) ";
				} else {
					names.put(name, 0);
				}
				Action action = createApplyAction(mainHandle, presentation, name);
				JMenuItem item = plainItems ? new JMenuItem(action) : new JRadioButtonMenuItem(action);
				// Plain items are enabled only if the presentation applies to the current dataset;
				// radio items stay enabled, and the one identical to the applied presentation is
				// selected.
				if (plainItems) {
					item.setEnabled(presentation.appliesTo(dataset));
				} else {
					item.setSelected(presentation == applied);
				}
				item.setEnabled(item.isEnabled());
				parentMenu.add(item);
			}
			if (!plainItems) {
				// Nested submenu in plain mode, whose items apply to the captured view.
				parentMenu.add(PresentationMenuFactory.buildMenu(
					stateService, PresentationMenuFactory.getApplyLabel(), 65, true));

				JMenuItem item = new JMenuItem(createClearAction(applied));
				// Clear is disabled when no presentation is applied.
				item.setEnabled(applied != null);
				parentMenu.add(item);
			}
		}
	}

	private String getStudyUid(ImageDataset dataset) {
		return dataset.getSeriesHeader().getStudyInstanceUid();
	}

	private Action createApplyAction(SeriesView seriesView, StudyPresentation presentation, String name) {
		// Throws NullPointerException on a null view.
		Preconditions.checkNotNull(seriesView);
		return new PresentationApplyAction(this, name, presentation, seriesView);
	}

	private Action createClearAction(StudyPresentation presentation) {
		return new PresentationClearAction(this, PresentationMenuFactory.getClearLabel(), presentation);
	}
}
