/*
 * Shows the patient name, patient id and series number of the composer's key image series, plus an
 * editable description field, inside a titled border drawn in theme colours. Captions and values
 * are JLabels that reapply a theme colour on each look-and-feel update: captions use the disabled
 * colour and values the enabled one. setControlsEnabled toggles the captions and the field, then
 * either refills the values from the selected view's current dataset header and the frame state,
 * or blanks them. The constructor calls it with false, so the panel starts empty.
 */
package Viewer.KeyImage;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.ConstrainedTextField;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class KeyImageInfoPanel extends JPanel {
	/**
	 * Length cap handed to ConstrainedTextField for the description.
	 */
	private static final int MAX_DESCRIPTION_LENGTH = 64;

	private final JLabel patientNameLabel;
	private final JLabel patientNameValue;
	private final JLabel patientIdLabel;
	private final JLabel patientIdValue;
	private final JLabel seriesNumberLabel;
	private final JLabel seriesNumberValue;
	private final JLabel seriesDescriptionLabel;
	private final JTextField descriptionField;

	/**
	 * Used to reach the viewing area and the composer state whenever the fields are refreshed.
	 */
	final KeyImageComposerFrame owner;

	public KeyImageInfoPanel(KeyImageComposerFrame frame) {
		super(new ParagraphLayout(5, 5, 10, 5, 10, 5));

		owner = frame;

		// Colours are fetched through providers on each updateUI, so the labels follow a theme
		// change instead of keeping the colour they had at construction.
		KeyImageColorProvider enabledProvider = new KeyImageColorProvider() {
            @Override
			public Color getColor() {
				return SyrobexTheme.getInfoEnableFontColor();
			}
		};

		KeyImageColorProvider disabledProvider = new KeyImageColorProvider() {
            @Override
			public Color getColor() {
				return SyrobexTheme.getInfoDisableFontColor();
			}
		};

		patientNameLabel = createLabel(KeyImageMessages.getString("KeyImageFrame.PatientName.Label"), disabledProvider);
		patientNameValue = createLabel("", enabledProvider);
		patientIdLabel = createLabel(KeyImageMessages.getString("KeyImageFrame.PatientId.Label"), disabledProvider);
		patientIdValue = createLabel("", enabledProvider);
		seriesNumberLabel = createLabel(
				KeyImageMessages.getString("KeyImageFrame.SeriesNumber.Label"),
				disabledProvider);
		seriesNumberValue = createLabel("", enabledProvider);
		seriesDescriptionLabel = createLabel(
				KeyImageMessages.getString("KeyImageFrame.SeriesDescription.Label"),
				disabledProvider);
		// The field gets a localized default text, a pattern matching any control character or
		// backslash, and the 64-character limit.
		descriptionField = new ConstrainedTextField(KeyImageMessages.getString("KeyImageFrame.DefaultText.Text"),
				"[\\p{Cntrl}\\\\]", MAX_DESCRIPTION_LENGTH);

		add(patientNameLabel);
		add(patientNameValue);
		add(patientIdLabel);
		add(patientIdValue);
		add(seriesNumberLabel);
		add(seriesNumberValue);
		// The description caption starts a new paragraph row, and the field is added with
		// STRETCH_H.
		add(seriesDescriptionLabel, ParagraphLayout.NEW_PARAGRAPH);
		add(descriptionField, ParagraphLayout.STRETCH_H);

		setControlsEnabled(false);
	}

    @Override
	public void updateUI() {
		super.updateUI();
		TitledBorder titleBorder = new TitledBorder(
				new EtchedBorder(SyrobexTheme.getGroupBorderHighlightColor(),
						SyrobexTheme.getGroupBorderShadowColor()),
				KeyImageMessages.getString("KeyImageFrame.KeyIamgeSeries.Label"));
		titleBorder.setTitleColor(SyrobexTheme.getGroupBorderFontColorColor());
		EmptyBorder spaceBorder = new EmptyBorder(3, 3, 3, 3);

		setBorder(new CompoundBorder(spaceBorder, titleBorder));
	}

	private JLabel createLabel(String text, final KeyImageColorProvider colorProvider) {
		return new JLabel(text) {
			@Override
            public void updateUI() {
				super.updateUI();
				setForeground(colorProvider.getColor());
			}
		};
	}

    /**
     * Value labels are never disabled, only filled or blanked. They are filled only when enabling
     * and the current image's dataset is non-null and non-empty. Otherwise, or when no series view
     * is selected, all values and the description text are cleared, so disabling also wipes what
     * the user typed.
     */
    public void setControlsEnabled(boolean enabled) {
		patientNameLabel.setEnabled(enabled);
		patientIdLabel.setEnabled(enabled);
		descriptionField.setEnabled(enabled);
		seriesDescriptionLabel.setEnabled(enabled);
		seriesNumberLabel.setEnabled(enabled);

		SeriesView seriesView = owner.getViewingArea().getSelectedSeriesView();
		if (seriesView == null) {
			clearFields();
			return;
		}

		ImageDataset dataset = seriesView.getCurrentImageView().getSliceDisplay().getCurrentImageDataset();
		if (enabled && dataset != null && !dataset.isEmpty()) {
			SeriesHeader header = dataset.getSeriesHeader();
			// The cast assumes the frame's viewer session is a KeyImageFrameState.
			KeyImageFrameState state = (KeyImageFrameState) owner.getViewerSession();
			patientNameValue.setText(header.getPatientName());
			patientIdValue.setText(header.getPatientId());
			// The series number and the description come from the composer state, not from the
			// image's header.
			seriesNumberValue.setText(state.getSeriesNumber());
			descriptionField.setText(state.getPresentationDescription());
		} else {
			clearFields();
		}
	}

	private void clearFields() {
		patientNameValue.setText("");
		patientIdValue.setText("");
		seriesNumberValue.setText("");
		descriptionField.setText("");
	}

	String getDescription() {
		return descriptionField.getText();
	}
}
