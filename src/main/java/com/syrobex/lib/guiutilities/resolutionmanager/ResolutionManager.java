package com.syrobex.lib.guiutilities.resolutionmanager;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ContainerListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Hooks up to screen resolution changes and allows components to be updated in place according to the DPI of the
 * screen they are shown on.
 * <p>
 * Call {@code enable()} to turn on this class and all of its {@code manage(...)}-type methods; until then they do
 * nothing.
 * <p>
 * Call {@code manage(...)} to associate a {@link ResolutionManagerComponentUpdater} to a window or other
 * {@link JComponent} containing a mixture of widgets that need to be sized according to a screen's DPI.
 * <p>
 * Call {@code alwaysManage(...)} if you have components that must receive updates even when their own scale factor
 * has not changed. <b>Use this method carefully.</b>  It increases the number of updates that happen, and with them
 * the number of calls to {@link #registerContainerListeners(JComponent, ResolutionManagerComponentUpdater)}.
 * <p>
 * Popup menus are updated, but no container listeners are registered on them.
 * <p>
 * Finally, calling {@code updateBorderTitle(...)} scales a titled border's font and widens the component so that the
 * title fits.
 *
 * @see ResolutionManagerClientProperty
 * @see #manage(JComponent, ResolutionManagerComponentUpdater)
 */
public class ResolutionManager {
	/**
	 * Whether or not the {@code manage(...)}-type methods of this ResolutionManager are active.
	 */
	private static boolean mEnabled = false;


	/**
	 * Enables the ResolutionManager class.
	 */
	public static void enable() {
		// Enabling is one-way, since nothing sets the flag back to false.
		mEnabled = true;
	}

	/**
	 * Manages the root pane of the given frame with a {@link ScaleFactorMonitor}, so that its screen's scale factor
	 * can be queried through {@link #getScaleFactor(JFrame)}.
	 */
	public static void monitorScaleFactor(JFrame frame) {
		manage(frame.getRootPane(), ScaleFactorMonitor.INSTANCE);
	}

	/**
	 * Returns the {@link ScaleFactor} of a DPI-managed window.
	 */
	public static ScaleFactor getScaleFactor(JFrame frame) {
		return getScaleFactor(frame.getRootPane());
	}

	/**
	 * Returns the {@link ScaleFactor} of any DPI-managed JComponent.
	 */
	public static ScaleFactor getScaleFactor(JComponent component) {
		return ScaleFactor.getProperty(component);
	}

	/**
	 * As described in {@link #alwaysManage(JComponent, ResolutionManagerComponentUpdater)}, this method manages the
	 * font size of this particular {@link JComponent} on DPI changes, regardless of its parents.
	 */
	public static void manageFontSize(JComponent component) {
		alwaysManage(component, FontSizeComponentUpdater.INSTANCE);
	}

	/**
	 * As described in {@link #alwaysManage(JComponent, ResolutionManagerComponentUpdater)}, this method manages the
	 * font size of this particular {@link JComponent} on DPI changes, regardless of its parents. Not only its fonts
	 * are managed, but the {@link JComponent}'s icons will be resized as well.
	 */
	public static void manageFontAndIconSize(JComponent component) {
		alwaysManage(component, FontAndIconSizeComponentUpdater.INSTANCE);
	}


	/**
	 * Submits to the {@link ResolutionManager} a new {@link JComponent} to become aware of scaling property changes
	 * within the Swing AWT's hierarchy.
	 * <p>
	 * The chosen {@code componentUpdater} is only called when the component's scale factor has changed.
	 * <p>
	 * <b>Call this method sparingly. </b>
	 */
	public static void manage(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
		manage(component, componentUpdater, false);
	}

	/**
	 * Submits to the {@link ResolutionManager} a new {@link JComponent} to become aware of scaling property changes
	 * within the Swing AWT's hierarchy.
	 * <p>
	 * The {@code componentUpdater} is called on every update, even if the component's scale factor has not changed.
	 * <p>
	 * <b>Call this method extremely sparingly.</b>
	 *
	 * @see #manage(JComponent, ResolutionManagerComponentUpdater)
	 * @see ResolutionManagerClientProperty
	 * @see ResolutionManagerComponentUpdater
	 */
	public static void alwaysManage(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
		manage(component, componentUpdater, true);
	}

	/**
	 * Submits the {@code componentUpdater} object to the {@link ResolutionManager}, if it is enabled, and runs a
	 * first update of the component.
	 */
	private static void manage(JComponent component, ResolutionManagerComponentUpdater componentUpdater,
			   boolean alwaysCallComponentUpdater) {
		// Calls made before enable() are dropped, not queued, so a component managed too early is
		// never updated later.
		if (!mEnabled) {
			return;
		}

		// The flag is stored on the component rather than passed along, so that every later
		// update, including those started by container listeners, keeps the manage or alwaysManage
		// choice. It must be set before the first update reads it.
		ResolutionManagerClientProperty.AlwaysUpdate.setBoolean(component, alwaysCallComponentUpdater);

		// The first update runs through the event queue utilities, now or later.
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			@Override
			public void run() {
				ResolutionManager.update(component, componentUpdater);
			}
		});
	}

	/**
	 * Removes all container listeners of this component.
	 */
	public static void removeResolutionManagerListeners(JComponent component) {
		// This removes every container listener on the component, including any not added by this
		// class.
		ContainerListener[] listeners = component.getContainerListeners();
		for (ContainerListener listener : listeners) {
			component.removeContainerListener(listener);
		}
	}

	/**
	 * Recomputes the scale factor of the component and, if it changed or the component is always updated, stores it,
	 * calls the component updater and registers container listeners on the component's hierarchy.
	 */
	static void update(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
		// The comparison below uses the component's own stored factor, not one inherited from a
		// parent, so a child is updated even when its ancestor already holds the new factor.
		boolean alwaysUpdate = ResolutionManagerClientProperty.AlwaysUpdate.isTrue(component);

		ScaleFactor newScaleFactor = ScaleFactor.valueOf(computeScaleFactor(component));

		// Fix scaling on the component that was directly given in the update parameter.
		if (alwaysUpdate || !newScaleFactor.equals(ScaleFactor.getOwnProperty(component))) {
			// The factor is stored before the updater runs, so getScaleFactor already returns the
			// new value from inside the updater.
			ScaleFactor.putProperty(component, newScaleFactor);
			componentUpdater.updateComponent(component, newScaleFactor);

			// Register the component and all its children to pick up changes in the screen DPI
			if (!isPopupMenu(component)) {
				// Popup menus are updated but get no listeners on their children.
				registerContainerListeners(component, componentUpdater);
			}
		}

	}

	/**
	 * Computes the screen DPI scale relative to 96 DPI.
	 */
	private static double computeScaleFactor(JComponent component) {
		// A component that has no Frame ancestor, for example one not yet added to a window, is
		// treated as 100% scale. A later update recomputes the factor once a frame is found.
		Frame ancestorFrame = GuiUtilities.getAncestorOfClass(component, Frame.class);
		if (ancestorFrame == null) {
			// No frame available to estimate the scaling factor, just go for scale 1 (100%).
			return 1.0;
		}
		int ancestorScreenIndex = GuiUtilities.getScreenIndex(ancestorFrame);
		// 96 DPI is the 1.0 baseline. For example, 144 DPI gives 144 / 96 = 1.5, and 120 DPI gives
		// 1.25.
		double screenScale =
				GuiUtilities.getScreenConfiguration().getDPI(ancestorScreenIndex) / 96.0;
		return screenScale;
	}

	/**
	 * Registers the {@code componentUpdater} and the {@code component} to listen to all UI children so it can pick up
	 * resolution change events, even if the Swing hierarchy is expanded.
	 */
	private static void registerContainerListeners(JComponent component,
			       final ResolutionManagerComponentUpdater componentUpdater) {
		JComponentWalker.walk(component, new AddContainerListenerVisitor(component, componentUpdater));
	}

	/**
	 * Automatically scales an input {@link TitledBorder}, if able, and also updates the size of the input
	 * <b>panel</b>, to allow titles to fit in a line.
	 */
	public static void updateBorderTitle(JComponent component) {
		Border border = component.getBorder();
		if (border instanceof TitledBorder) {
			TitledBorder titledBorder = (TitledBorder) border;
			// The size is always derived from the UIManager base font and never from the border's
			// current font, so calling this method again does not compound the scaling. This
			// requires "TitledBorder.font" to be defined.
			Font titleFont = UIManager.getFont("TitledBorder.font");
			titledBorder.setTitleFont(titleFont.deriveFont(getScaleFactor(component).scaleFontSize(
					titleFont.getSize())));
			int titledBorderWidth = titledBorder.getMinimumSize(component).width;
			// The component only ever widens to fit, with a 20 pixel margin. For example, a title
			// needing 180 on a component preferring 150 sets the preferred width to 200. Height is
			// kept.
			if (titledBorderWidth > component.getPreferredSize().width) {
				Dimension preferredSize = component.getPreferredSize();
				preferredSize.width = titledBorderWidth + 20;
				component.setPreferredSize(preferredSize);
			}
		}
	}

	/**
	 * Sets the {@link Font} size of {@code componentToScale}, based on a {@link ScaleFactor} and the
	 * desired Font size.
	 */
	public static void setFontSize(JComponent componentToScale, ScaleFactor scaleFactor) {
		// This is a no-op when the component's own stored factor already equals the given one.
		// setFontAndIconSize uses the same stored factor, so whichever of the two runs first for a
		// factor is the only one that applies.
		if (scaleFactor.equals(ScaleFactor.getOwnProperty(componentToScale))) {
			return;
		}

		ScaleFactor.putProperty(componentToScale, scaleFactor);
		updateFontSize(componentToScale, scaleFactor);
	}

	/**
	 * Sets the {@link Font} and, if relevant, the {@link Icon} size of {@code componentToScale}, based on a
	 * {@link ScaleFactor} and the desired font and icon size.
	 */
	public static void setFontAndIconSize(JComponent componentToScale, ScaleFactor scaleFactor) {
		if (scaleFactor.equals(ScaleFactor.getOwnProperty(componentToScale))) {
			return;
		}
		ScaleFactor.putProperty(componentToScale, scaleFactor);

		updateFontSize(componentToScale, scaleFactor);

		if (componentToScale instanceof AbstractButton) {
			updateAbstractIconSize((AbstractButton) componentToScale, scaleFactor);
		} else if (componentToScale instanceof JLabel) {
			updateLabelIconSize((JLabel) componentToScale, scaleFactor);
		}
	}

	/**
	 * Sets the scrollbar size for the UI.
	 *
	 * @param scrollbar the scrollbar to scale
	 * @param scaleFactor the scalefactor
	 */
	public static void setScrollbarSize(JScrollBar scrollbar, ScaleFactor scaleFactor) {
		boolean isVerticalScrollbar = scrollbar.getOrientation() == JScrollBar.VERTICAL;
		Dimension preferredSize = scrollbar.getPreferredSize();

		// The unscaled thickness is captured only on the first call. Every later call scales from
		// that value, so repeated DPI changes do not stack on one another.
		if (!ResolutionManagerClientProperty.OriginalScrollbarSize.hasValue(scrollbar)) {
			if (isVerticalScrollbar) {
				ResolutionManagerClientProperty.OriginalScrollbarSize.setInteger(scrollbar, preferredSize.width);
			} else {
				ResolutionManagerClientProperty.OriginalScrollbarSize.setInteger(scrollbar, preferredSize.height);
			}
		}

		if (isVerticalScrollbar) {
			// Only the thickness is scaled, which is the width for a vertical bar and the height
			// for a horizontal one. The length is left as it was.
			preferredSize.width = scaleFactor.scale(ResolutionManagerClientProperty.OriginalScrollbarSize.getInteger(scrollbar));
		} else {
			preferredSize.height = scaleFactor.scale(ResolutionManagerClientProperty.OriginalScrollbarSize.getInteger(scrollbar));
		}

		scrollbar.setPreferredSize(preferredSize);
	}

	/*
	 * Updates an {@link AbstractButton} icon's height. If the button's icon is not an {@link ImageIcon}, then nothing
	 * happens.
	 */
	private static void updateAbstractIconSize(AbstractButton abstractButton, ScaleFactor scaleFactor) {
		Icon icon = abstractButton.getIcon();
		if (icon == null || !(icon instanceof ImageIcon)) {
			return;
		}

		// The first icon height seen is kept as the base for all later resizes, so they scale from
		// it and never from an already resized icon.
		if (!ResolutionManagerClientProperty.OriginalIconHeight.hasValue(abstractButton)) {
			ResolutionManagerClientProperty.OriginalIconHeight.setInteger(abstractButton,
					((ImageIcon) icon).getIconHeight());
		}

		GuiUtilities.resizeButtonIcons(abstractButton, scaleFactor.scale(
				ResolutionManagerClientProperty.OriginalIconHeight.getInteger(abstractButton)));
	}

	/*
	 * Updates an {@link JLabel}'s icon's height. If the label's icon is not an {@link ImageIcon}, then nothing happens.
	 */
	private static void updateLabelIconSize(JLabel label, ScaleFactor scaleFactor) {
		Icon icon = label.getIcon();
		if (icon == null || !(icon instanceof ImageIcon)) {
			return;
		}

		if (!ResolutionManagerClientProperty.OriginalIconHeight.hasValue(label)) {
			ResolutionManagerClientProperty.OriginalIconHeight.setInteger(label, ((ImageIcon) icon).getIconHeight());
		}

		GuiUtilities.resizeLabelIcon(label, scaleFactor.scale(
				ResolutionManagerClientProperty.OriginalIconHeight.getInteger(label)));
	}

	/*
	 * Updates a component's font size.
	 */
	private static void updateFontSize(JComponent componentToScale, ScaleFactor scaleFactor) {
		// The original font size is recorded only once and stored as an int, from Font.getSize, so
		// a fractional point size loses its fraction.
		if (!ResolutionManagerClientProperty.OriginalFontSize.hasValue(componentToScale)) {
			ResolutionManagerClientProperty.OriginalFontSize.setInteger(componentToScale,
					componentToScale.getFont().getSize());
		}

		float fontSize = scaleFactor.scaleFontSize(ResolutionManagerClientProperty.OriginalFontSize.getInteger(
				componentToScale));
		componentToScale.setFont(componentToScale.getFont().deriveFont(fontSize));
	}

	/**
	 * Returns {@code true} if the given component is a {@link JPopupMenu} or a subclass of it.
	 */
	static boolean isPopupMenu(JComponent component) {
		return component instanceof JPopupMenu;
	}

	/**
	 * Keeps nothing but the factor that update stores, so that getScaleFactor can answer for the component.
	 */
	private static final class ScaleFactorMonitor implements ResolutionManagerComponentUpdater {
		static final ScaleFactorMonitor INSTANCE = new ScaleFactorMonitor();

		@Override
		public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
		}
	}

	private static final class FontSizeComponentUpdater implements ResolutionManagerComponentUpdater {
		static final FontSizeComponentUpdater INSTANCE = new FontSizeComponentUpdater();

		@Override
		public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
			updateFontSize(component, scaleFactor);
		}
	}

	private static final class FontAndIconSizeComponentUpdater implements ResolutionManagerComponentUpdater {
		static final FontAndIconSizeComponentUpdater INSTANCE = new FontAndIconSizeComponentUpdater();

		@Override
		public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
			updateFontSize(component, scaleFactor);
			if (component instanceof AbstractButton) {
				updateAbstractIconSize((AbstractButton) component, scaleFactor);
			} else if (component instanceof JLabel) {
				updateLabelIconSize((JLabel) component, scaleFactor);
			}
		}
	}

	/**
	 * This class holds only static methods and is not instantiated.
	 */
	private ResolutionManager() {}
}
