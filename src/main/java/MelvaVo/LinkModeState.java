/*
 * Hosts the toolbars that a GridPanelController asks for by reference and keeps their icon size,
 * orientation and enabled rows in step with the frame. Each requested toolbar is built by the
 * factory with the current orientation, tracked in the list and resized at once; a released one is
 * dropped from the list. Resolution changes on the panel trigger an icon resize. Row visibility,
 * tool selection and link mode are passed straight to the factory.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Preferences.SessionPreferences;
import Viewer.Session.ViewLinkMode;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class LinkModeState {
	private final AbstractMainframe mainFrame;
	private final GridPanelController holder;
	/**
	 * Toolbars currently handed out to the controller, in the order they were created; the first
	 * one is the source of buttons for icon resizing.
	 */
	private final List<JToolBar> toolBars = new ArrayList<>();
	private final BaseToolBarFactory toolBarBuilder;
	/**
	 * Used for toolbars created later; existing ones are switched in setOrientation.
	 */
	private int orientation = SwingConstants.HORIZONTAL;

	public LinkModeState(AbstractMainframe mainFrame,BaseToolBarFactory toolBarBuilder) {
		this.mainFrame = mainFrame;
		this.toolBarBuilder = toolBarBuilder;
		// The controller must exist before the listener is registered, because registration reads
		// its panel through getComponent.
		holder = new GridPanelController(createHost());
		registerResolutionListener();
	}

	private void registerResolutionListener() {
		ResolutionManager.manage(
				getComponent(), 
				new ResolutionManagerComponentUpdater<JComponent>() {

					@Override
					public void updateComponent(
							JComponent component,
							ScaleFactor scaleFactor) {
						resizeIcons(scaleFactor);
					}

					@Override
					public Object getUpdaterId() {
						return LinkModeState.class;
					}
				});
	}

	public JComponent getComponent() {
		return holder.getPanel();
	}

	public void updateIconSizes() {
		resizeIcons(ResolutionManager.getScaleFactor(mainFrame));
	}

	private void resizeIcons(ScaleFactor scaleFactor) {
		// With no toolbars there is nothing to resize, and get(0) below would throw on the empty
		// list.
		if (toolBars.size() == 0) {
			return;
		}
		// Icons are resized through each button's Action, so only the first toolbar's buttons are
		// walked, while every toolbar is revalidated afterwards.
		Component[] components = toolBars.get(0).getComponents();
		// The target size is the session's base icon size scaled by the current factor.
		int newSize = scaleFactor.scale(getPreferences().getBaseIconSize());
		for (Component component : components) {
			if (component instanceof AbstractButton) {
				GuiUtilities.resizeActionIcon(
						((AbstractButton) component).getAction(),
						Action.LARGE_ICON_KEY, newSize);
			}
		}
		for (JToolBar toolBar : toolBars) {
			toolBar.revalidate();
		}
	}

	public void setHidden(boolean hidden) {
		// Hidden and active are opposites, so the flag is inverted.
		holder.setActive(!hidden);
	}

	public void setRowOneVisible(boolean visible) {
		toolBarBuilder.setAllEnabled(visible);
	}

	public void setRowTwoVisible(boolean visible) {
		toolBarBuilder.setCompressionRatioEnabled(visible);
	}

	public void selectTool(String command) {
		toolBarBuilder.selectActionCommand(command);
	}

	public void applyLinkMode(ViewLinkMode viewLinkMode, boolean synced) {
		// The synchronized tool decides whether the linked stacking buttons are overridden; that
		// choice travels with the link mode to the factory.
		boolean overrideLinkedStackingModeButtons = SynchronizedToolFeature
				.getSynchronizedTool(mainFrame)
				.overrideLinkedStackingModeButtons();
		toolBarBuilder.updateLinkMode(viewLinkMode, synced,
				overrideLinkedStackingModeButtons);
	}

	/**
	 * Rescales the icons, so that an icon that an action was given since is shown at the current
	 * size, and lays the toolbars out again.
	 */
	public void refresh() {
		updateIconSizes();
		for (JToolBar toolBar : toolBars) {
			toolBar.repaint();
		}
	}

	public void setRowThreeVisible(boolean visible) {
		toolBarBuilder.setStackingEnabled(visible);
	}

	private ComponentProvider createHost() {
		return new ComponentProvider() {
			@Override
			public void releaseComponent(Component component) {
				removeToolBar(component);
			}

			@Override
			public Component getComponent(int reference) {
				return addToolBar(reference);
			}
		};
	}

	private void removeToolBar(Component component) {
		// A released toolbar leaves the list, so later resizes and orientation changes no longer
		// touch it.
		toolBars.remove(component);
	}

	final Component addToolBar(int reference) {
		JToolBar toolBar = toolBarBuilder.createToolBar(orientation, reference);
		toolBars.add(toolBar);
		// Resizing right after adding gives a new toolbar the current icon size; when it is the
		// only one, it is also the one scanned.
		updateIconSizes();
		return toolBar;
	}

	public void setOrientation(int orientation) {
		for (JToolBar toolBar : toolBars) {
			toolBar.setOrientation(orientation);
		}
		// Stored after the loop so toolbars created later start with the same orientation.
		this.orientation=orientation;
	}

	@VisibleForTesting
	public Optional<String> getSelectedTool() {
		return toolBarBuilder.getSelectedActionCommand();
	}
	
	private SessionPreferences getPreferences() {
		return mainFrame.getSession().getViewerPreferences();
	}
}
