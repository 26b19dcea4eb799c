/*
 * Builds the localized Swing controls for one series view's image display settings and copies
 * values between them and a SeriesViewDescription. The getters hand out the labels, combos and
 * check boxes so another panel can lay them out. loadFrom pushes a description's values into the
 * controls, and applyTo reads the user's selections back into a description. The
 * drag-interpolation combo holds two quality strings, not DragInterpolation values, so both
 * directions translate through QUALITY_OPTIONS.
 */
package MelvaVo;

import Viewer.Layout.SeriesViewDescription;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ImageDisplayPanel {

	/**
	 * Order matters: index 0 (reduced quality) stands for fast drag interpolation and index 1
	 * (better quality) for slow, in both loadFrom and applyTo.
	 */
	private static final String[] QUALITY_OPTIONS = new String[] { LayoutMessages
			.localize("ImageDisplayPreferences.ReducedImageQuality.ComboBox.Options"), LayoutMessages
			.localize("ImageDisplayPreferences.BetterImageQuality.ComboBox.Options") };
	/**
	 * The cursor combo shows UI strings rather than InitialCursorLocation instances, so applyTo
	 * must convert the selection back with getInstanceByLabel.
	 */
	private static final String[] CURSOR_LOCATION_OPTIONS = InitialCursorLocation.getAllUiStrings();

	private JLabel colourMapLabel;
	private JComboBox colourMapCombo;
	private JLabel interpolationLabel;
	private JComboBox interpolationCombo;
	private JLabel cursorLocationLabel;
	private JComboBox cursorLocationCombo;
	private JCheckBox textOverlayCheck;
	private JCheckBox orientationCheck;

	public ImageDisplayPanel() {

		colourMapLabel = new JLabel(LayoutMessages.localize("ImageDisplayPreferences.GrayscaleColorMapMode.Label"));
		// This combo holds the ColourMapMode objects themselves, which is why loadFrom can select
		// the mode directly and applyTo can cast the selection back.
		colourMapCombo = new JComboBox(ColourMapMode.getAllModes());

		interpolationCombo = new JComboBox(QUALITY_OPTIONS);
		interpolationLabel = new JLabel(LayoutMessages.localize("ImageDisplayPreferences.ImageInterpolationWhileDragging.Label"));

		cursorLocationCombo = new JComboBox(CURSOR_LOCATION_OPTIONS);
		cursorLocationLabel = new JLabel(LayoutMessages.localize("ImageDisplayPreferences.InitialImageDisplayLocation.Label"));

		textOverlayCheck = new JCheckBox(LayoutMessages.localize("ImageDisplayPreferences.ShowTextOverlay.Label"));
		orientationCheck = new JCheckBox(LayoutMessages.localize("ImageDisplayPreferences.ShowImageOrientation.Label"));

	}

	public JLabel getColourMapLabel() {
		return colourMapLabel;
	}

	public JComboBox getColourMapCombo() {
		return colourMapCombo;
	}

	public JLabel getInterpolationLabel() {
		return interpolationLabel;
	}

	public JComboBox getInterpolationCombo() {
		return interpolationCombo;
	}

	public JLabel getCursorLocationLabel() {
		return cursorLocationLabel;
	}

	public JComboBox getCursorLocationCombo() {
		return cursorLocationCombo;
	}

	public JCheckBox getTextOverlayCheck() {
		return textOverlayCheck;
	}

	public JCheckBox getOrientationCheck() {
		return orientationCheck;
	}

	/**
	 * On a non-editable JComboBox, setSelectedItem leaves the selection unchanged when the value
	 * is not one of its items.
	 */
	public void loadFrom(SeriesViewDescription sv) {
		colourMapCombo.setSelectedItem(sv.getColourMapMode());

		if (sv.isFastDragInterpolation()) {
			interpolationCombo.setSelectedItem(QUALITY_OPTIONS[0]);
		} else {
			interpolationCombo.setSelectedItem(QUALITY_OPTIONS[1]);
		}

		cursorLocationCombo.setSelectedItem(sv.getInitialCursorLocation().getUiString());
		textOverlayCheck.setSelected(sv.isShowOverlay());
		orientationCheck.setSelected(sv.isShowOrientation());
	}

	public void applyTo(SeriesViewDescription sv) {
		sv.setColourMapMode((ColourMapMode) colourMapCombo.getSelectedItem());

		// Matching is against the localized string, so any selection other than option 0 is stored
		// as SLOW.
		if (((String) interpolationCombo.getSelectedItem()).equals(QUALITY_OPTIONS[0])) {
			sv.setDragInterpolation(DragInterpolation.FAST);
		} else {
			sv.setDragInterpolation(DragInterpolation.SLOW);
		}

		// Round trip: the UI string chosen here is mapped back to its InitialCursorLocation
		// through the same label that loadFrom selected with getUiString.
		sv.setInitialCursorLocation(InitialCursorLocation.getInstanceByLabel((String) cursorLocationCombo
				.getSelectedItem()));
		sv.setShowOverlay(textOverlayCheck.isSelected());
		sv.setShowOrientation(orientationCheck.isSelected());
	}

}
