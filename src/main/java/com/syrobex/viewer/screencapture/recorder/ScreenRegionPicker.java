/*
 * Lets the user choose the screen area to record through a translucent overlay and a modal dialog,
 * and returns the chosen bounds. selectRegion builds one Rectangle and hands that same instance to
 * the overlay and to both radio-button actions, which rewrite it in place as the user switches
 * between the window-based and all-screens options. The Start and Cancel actions set the static
 * startRequested flag and hide the dialog. Because the dialog is modal, selectRegion blocks until
 * it is hidden and only then reads the flag to decide what to return.
 */
package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.Icons;

import com.syrobex.viewer.screencapture.ScreenCaptureImages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ScreenRegionPicker {
	private static final String RECORD_SCREEN_TITLE = "Record Screen";
	private static final String REGION_PROMPT_TEXT = "Select region to record";
	private static final String ALL_WINDOWS_LABEL = "All MelvaVo windows";
	private static final String ALL_MONITORS_LABEL = "All monitors";
	private static final String START_RECORDING_LABEL = "Start Recording";
	private static final String CANCEL_LABEL = "Cancel";
	private static final int SPACING = 5;
	/**
	 * Shared with DashedFrameBorder, which paints the overlay outline in this colour.
	 */
	static final Color BORDER_COLOR = Color.RED;

	/**
	 * Written by StartRecordingAction as true and by CancelRecordingAction as false, and read by
	 * selectRegion after the modal dialog returns.
	 */
	static boolean startRequested = false;

	public static Rectangle selectRegion() {
		// Copied into a new Rectangle because the radio-button actions mutate this instance in
		// place.
		Rectangle rectangle =
			new Rectangle(ScreenCaptureImages.visibleFramesBounds((Frame) null));

		JFrame overlay = createOverlayFrame(rectangle);
		overlay.setVisible(true);

		Window dialog = createSelectionDialog(overlay, rectangle);
		dialog.setLocationRelativeTo(overlay);
		// Reset just before the dialog is shown, because the flag is static and could still hold
		// an earlier call's answer. Closing the dialog from its title bar leaves it false, which
		// counts as a cancel.
		startRequested = false;
		// Blocks here until a button or the title-bar close hides the modal dialog.
		dialog.setVisible(true);
		dialog.dispose();

		// The overlay is torn down whether the user started or cancelled.
		overlay.setVisible(false);
		overlay.dispose();

		// A cancel returns a 0x0 rectangle at the origin, for which isEmpty() is true, rather than
		// null.
		if (!startRequested) {
			return new Rectangle();
		} else {
			return rectangle;
		}
	}

	/**
	 * Builds the undecorated, always-on-top frame that covers the candidate region; its content
	 * pane carries the dashed border.
	 */
	private static JFrame createOverlayFrame(Rectangle rectangle) {
		JFrame overlay = new JFrame();
		overlay.setUndecorated(true);
		overlay.setAlwaysOnTop(true);
		JPanel pane = new JPanel();
		pane.setBorder(createBorder());

		if (isTranslucencySupported()) {
			// With per-pixel translucency the frame is white at alpha 85 of 255, about one third
			// opaque. The pane is fully transparent, so only that tint and the border show.
			// Without translucency support the frame stays opaque.
			overlay.setBackground(new Color(255, 255, 255, 85));
			pane.setOpaque(false);
			pane.setBackground(new Color(255, 255, 255, 0));
		}

		overlay.setContentPane(pane);
		overlay.setBounds(rectangle);
		return overlay;
	}

	/**
	 * Asks the default screen device whether it supports per-pixel alpha, which the translucent
	 * overlay relies on.
	 */
	private static boolean isTranslucencySupported() {
		return GraphicsEnvironment
			.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice()
			.isWindowTranslucencySupported(
				GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	/**
	 * Builds a fixed 300x150 modal dialog with the options in the centre and Start and Cancel at
	 * the bottom right; the raise listener keeps it above the overlay when it opens.
	 */
	private static Window createSelectionDialog(
		final JFrame overlay,
		final Rectangle rectangle) {

		final JDialog selectionDialog = new JDialog();
		selectionDialog.setTitle(RECORD_SCREEN_TITLE);
		selectionDialog.setModal(true);
		selectionDialog.setResizable(false);
		selectionDialog.setAlwaysOnTop(true);
		selectionDialog.setSize(300, 150);
		selectionDialog.setIconImage(Icons.getIcon("recordScreen.png").getImage());
		selectionDialog.setLayout(new BorderLayout());
		selectionDialog
			.addComponentListener(new DialogRaiseListener(
				overlay,
				selectionDialog));
		Component options =
			createOptionsPanel(overlay, rectangle);
		selectionDialog.add(options, BorderLayout.CENTER);
		Container buttons =
			createButtonPanel(selectionDialog);

		selectionDialog.add(buttons, BorderLayout.SOUTH);

		return selectionDialog;
	}

	private static JPanel createOptionsPanel(
		JFrame overlay,
		Rectangle rectangle) {

		JPanel panel = new JPanel();
		// Margins are 5 pixels at top and bottom and 10 at the sides. The glue added before and
		// after the controls centres the prompt and radio buttons vertically.
		panel.setBorder(new EmptyBorder(SPACING, SPACING * 2, SPACING, SPACING * 2));

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(Box.createVerticalGlue());
		panel.add(new JLabel(REGION_PROMPT_TEXT));
		JRadioButton allWindows =
			new JRadioButton(createAllWindowsAction(overlay, rectangle));
		JRadioButton allMonitors =
			new JRadioButton(createAllMonitorsAction(overlay, rectangle));
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(allWindows);
		buttonGroup.add(allMonitors);
		// The window-based option starts selected, matching the rectangle selectRegion computed
		// first. Selecting through the group fires no action event, so the overlay is not resized
		// at startup.
		buttonGroup.setSelected(allWindows.getModel(), true);
		panel.add(allWindows);
		panel.add(allMonitors);
		panel.add(Box.createVerticalGlue());

		return panel;
	}

	private static Action createAllWindowsAction(
		JFrame overlay,
		Rectangle rectangle) {

		return new AllWindowsAction(overlay, rectangle);
	}

	private static Action createAllMonitorsAction(
		Window overlay,
		Rectangle rectangle) {

		// Takes the rectangle first and the window second, the reverse of AllWindowsAction's
		// frame-then-rectangle order.
		return new AllMonitorsAction(rectangle, overlay);
	}

	/**
	 * Start and Cancel sit in a flow panel pinned to the east side of a border-layout panel, so
	 * they line up at the right under the options.
	 */
	private static JPanel createButtonPanel(final JDialog selectionDialog) {
		JPanel buttonGroup = new JPanel();
		buttonGroup.add(new JButton(createStartAction(selectionDialog)));
		buttonGroup.add(new JButton(createCancelAction(selectionDialog)));
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.add(buttonGroup, BorderLayout.EAST);
		return buttons;
	}

	private static Action createStartAction(
			final JDialog selectionDialog) {
		return new StartRecordingAction(selectionDialog);
	}

	private static Action createCancelAction(
			final JDialog selectionDialog) {
		return new CancelRecordingAction(selectionDialog);
	}

	private static Border createBorder() {
		return new DashedFrameBorder();
	}

	/**
	 * Opens the picker for a manual check and discards the chosen region.
	 */
	public static void main(final String[] args) {
		selectRegion();
	}
}
