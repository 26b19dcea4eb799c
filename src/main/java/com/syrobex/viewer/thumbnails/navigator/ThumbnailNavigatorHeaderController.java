/*
 * Builds the vertical header for the thumbnail navigator and keeps its click behaviour in step
 * with the model's Collapsed property. The header's collapse callback writes Collapsed into the
 * model, and a property listener on Collapsed calls back into updateCollapsed, so both directions
 * pass through the model. While the header is collapsed, a left click opens a
 * ThumbnailNavigatorPopup holding the supplied component. The static createPopupMenu builds the
 * orientation menu, whose radio items write DisplayOrientation back to the model.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Util.ActionGroup;

import MelvaVo.ScalableRadioButtonMenuItem;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.viewer.thumbnails.CollapseListener;
import com.syrobex.viewer.thumbnails.ThumbnailLocalization;
import com.syrobex.viewer.thumbnails.VerticalHeaderPanel;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ThumbnailNavigatorHeaderController {

	private static final String TITLE = ThumbnailLocalization.localize("ThumbnailNavigatorHeaderController.Studies.Navigator.Title");
	public static final String NAME = ThumbnailLocalization.localize("ThumbnailNavigatorHeaderController.StudiesList.Navigator.Name");
	/**
	 * DisplayOrientationActionHandler compares action commands against this label, so the
	 * horizontal and vertical labels must differ; NAME fills the format's placeholder.
	 */
	public static final String HORIZONTAL_MENU_LABEL = String.format(ThumbnailLocalization.localize("ThumbnailNavigatorHeaderController.HorizontalStudiesList.MenuItem.Label"), NAME);
	public static final String VERTICAL_MENU_LABEL = String.format(ThumbnailLocalization.localize("ThumbnailNavigatorHeaderController.VerticalStudiesList.MenuItem.Label"), NAME);

	private final VerticalHeaderPanel header;
	private final ThumbnailNavigatorModel model;
	private final Supplier<JComponent> componentSupplier;
	private final MouseListener mouseListener;

	public ThumbnailNavigatorHeaderController(ThumbnailNavigatorModel model, Supplier<JComponent> componentSupplier) {
		this.model = model;
		this.componentSupplier = componentSupplier;
		// model must be assigned before createHeader, which reads and subscribes to it.
		// mouseListener must exist before updateCollapsed, which adds or removes it, and that last
		// call applies the initial collapsed state.
		header = createHeader();
		mouseListener = createMouseListener();
		updateCollapsed(this.model.getCollapsed());
	}

	public JComponent getComponent() {
		return header;
	}

	private VerticalHeaderPanel createHeader() {
		// The header starts in the model's current collapsed state; the listener registered next
		// keeps the controller in step with later changes.
		VerticalHeaderPanel header = new VerticalHeaderPanel(TITLE, NAME, model.getCollapsed(), createCollapseCallback(model), createPopupMenuSupplier(model));
		model.addPropertyChangeListener(ThumbnailNavigatorModel.Collapsed, createCollapseListener());
		return header;
	}

	private static Supplier<JPopupMenu> createPopupMenuSupplier(ThumbnailNavigatorModel model) {
		return new PopupMenuSupplier(model);
	}

	private PropertyChangeListener createCollapseListener() {
		return new CollapsedChangeListener(this);
	}

	/**
	 * collapsed is unboxed, so a null value throws NullPointerException. Expanding removes the
	 * click listener and the rollover, so clicks open the popup only while the header is
	 * collapsed.
	 */
	protected void updateCollapsed(Boolean collapsed) {
		if (collapsed) {
			header.addMouseListener(mouseListener);
			RollOverUtilities.enableRollOverEffect(header);
		} else {
			header.removeMouseListener(mouseListener);
			RollOverUtilities.disableRollOverEffect(header);
		}

	}

	private MouseListener createMouseListener() {
		return new HeaderClickListener(this);
	}

	final void showPopupMenu() {
		// Each call builds a new popup and asks the supplier for the component again, then places
		// the popup at the header's right edge, aligned with its top.
		ThumbnailNavigatorPopup popup = new ThumbnailNavigatorPopup(componentSupplier.get(), model);
		popup.show(header, header.getWidth(), 0);
	}

	public static CollapseListener createCollapseCallback(ThumbnailNavigatorModel model) {
		return new CollapseCallback(model);
	}

	static JPopupMenu createPopupMenu(ThumbnailNavigatorModel model) {
		// The current orientation decides which radio item starts selected; one shared handler
		// serves both items.
		final ThumbnailNavigatorModel.DisplayOrientations displayOrientation = model.getDisplayOrientation();
		final JPopupMenu result = new JPopupMenu();
		final DisplayOrientationActionHandler handler = new DisplayOrientationActionHandler(model);
		final Action radioHorizontal =
				ActionBuilder.createMenuItemAction(
					HORIZONTAL_MENU_LABEL,
					HORIZONTAL_MENU_LABEL,
					null,
					null,
					null,
					displayOrientation == ThumbnailNavigatorModel.DisplayOrientations.HORIZONTAL,
					handler);
		final Action radioVertical =
				ActionBuilder.createMenuItemAction(
					VERTICAL_MENU_LABEL,
					VERTICAL_MENU_LABEL,
					null,
					null,
					null,
					displayOrientation == ThumbnailNavigatorModel.DisplayOrientations.VERTICAL,
					handler);
		// Both actions join one ActionGroup, and the menu holds one radio item per action.
		final ActionGroup group = new ActionGroup();
		group.add(radioHorizontal);
		group.add(radioVertical);

		result.add(new ScalableRadioButtonMenuItem(radioHorizontal));
		result.add(new ScalableRadioButtonMenuItem(radioVertical));

		ResolutionManager.manageFontAndIconSize(result);
		return result;
	}
}
