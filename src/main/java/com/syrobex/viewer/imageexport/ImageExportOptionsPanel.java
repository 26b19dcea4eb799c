/*
 * Builds the options form of an image export dialog and converts its state into
 * ImageExportSettings. The form covers folder and file name, format, capture-viewport and
 * entire-series boxes, a size mode and a resolution slider. The constructor creates the
 * components, lays them out, and then loads the given settings into them. The slider moves along a
 * log2 scale of pixel count. In the "from DICOM" size mode the slider is disabled and the
 * dimensions come from the image's physical size instead. Changes to the slider, the capture box
 * or the size mode refresh the size labels and notify the ExportOptionsView, which also supplies
 * the bottom section of the layout.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.ConstrainedTextField;
import GuiUtilities.Util.EnhancedJFileChooser;
import GuiUtilities.Util.EnhancedJSlider;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ImageUtils;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageExportOptionsPanel<E extends Enum<E>> {

	private static final int MAX_BYTE_VALUE = 255;
	/**
	 * 100 slider steps double the pixel count.
	 */
	private static final double SLIDER_SCALE = 100.0;
	/**
	 * Pixel count at slider value 0, which is also the slider's minimum.
	 */
	private static final int BASE_PIXEL_COUNT = 300000;
	/**
	 * Sets the slider maximum: log2(16000000 / 300000) is about 5.737, and times 100 that rounds
	 * to 574.
	 */
	private static final int MAX_PIXEL_COUNT = 16000000;
	/**
	 * Used when the settings give no positive pixel count; it maps to slider value 74.
	 */
	private static final int DEFAULT_PIXEL_COUNT = 500000;
	/**
	 * Pixel dimensions are divided by this to get the print size in inches.
	 */
	private static final int DPI = 300;
	/**
	 * Static, so it is localized once when the class loads; it is shown under the print size.
	 */
	private static final String resolutionLabel = ImageExportStrings.localize(
			"ImageExportOptionsPanel.Resolution.Label");

	private final AbstractMainframe mainFrame;
	/**
	 * Taken once in the constructor; later series or image changes in the main frame do not update
	 * it.
	 */
	final ImageView imageView;
	final JComponent panel = new JPanel(new BorderLayout());
	private final JLabel sizeLabel;
	private final JLabel printInfoLabel = new JLabel();
	/**
	 * Receives every state change and supplies the last section of the layout.
	 */
	private final ExportOptionsView listener;

	final JSlider resolutionSlider;
	private final JComboBox imageSizeBox;
	/**
	 * Its text is the output folder path; getSettings turns it back into a File.
	 */
	final JLabel folderLabel;
	private final JTextField fileNameField;
	private final JCheckBox captureViewportBox;
	private final JCheckBox entireSeriesBox;
	private final ExportFormatSelector<E> formatSelector;
	/**
	 * Only when true is printInfoLabel filled with the print size.
	 */
	private final boolean printMode;

	/**
	 * Create the panel.
	 *
	 * @param mainFrame the frame
	 */
	public ImageExportOptionsPanel(final AbstractMainframe mainFrame,
	                               final ExportFormatSelector<E> formatSelector,
	                               final ExportOptionsView listener,
	                               final ImageExportSettings<E> settings,
	                               final boolean printMode) {
		// Delegates with the entire-series box visible.
		this(mainFrame, formatSelector, listener, settings, printMode, true);
	}

	/**
	 * Create the panel.
	 *
	 * @param mainFrame            the frame
	 * @param printMode            if true, show the print to dpi label
	 * @param entireSeriesVisible set initial state for whether the components section for saving entire series is
	 *                             visible
	 */
	public ImageExportOptionsPanel(final AbstractMainframe mainFrame,
	                               final ExportFormatSelector<E> formatSelector,
	                               final ExportOptionsView listener,
	                               final ImageExportSettings<E> settings,
	                               final boolean printMode,
	                               final boolean entireSeriesVisible) {
		this.mainFrame = mainFrame;
		this.formatSelector = formatSelector;
		this.printMode = printMode;
		// Must be assigned before createFileNameField, which uses the image view for the default
		// file name.
		this.imageView = this.mainFrame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
		this.listener = listener;
		this.sizeLabel = new JLabel();

		// create all components
		this.resolutionSlider = this.createResolutionSlider();
		this.imageSizeBox = this.createImageSizeBox();
		this.captureViewportBox = this.createCaptureViewportBox();
		this.entireSeriesBox = this.createEntireSeriesBox(entireSeriesVisible);
		this.folderLabel = this.createFolderLabel();
		// All components exist before layout and settings are applied, because applySettings fires
		// slider and size-box listeners that read the other components and the listener.
		this.fileNameField = this.createFileNameField();

		// layout components
		this.buildLayout();

		// wire up the model
		this.applySettings(settings);
	}

	public void setEnabled(final boolean enabled) {
		GuiUtilities.setEnabledRecursive(this.panel, enabled);
		// Runs after the recursive call so that enabling the panel does not unlock the slider in
		// DICOM mode.
		this.resolutionSlider.setEnabled(enabled && !this.isFromDicom());
	}

	/**
	 * Builds a new settings object on each call; in DICOM mode the pixel count still comes from
	 * the disabled slider's position.
	 */
	public ImageExportSettings<E> getSettings() {
		return new ImageExportSettings<E>(
				this.captureViewportBox.isSelected(),
				this.isFromDicom(),
				this.sliderValueToPixels(),
				this.getScale(),
				this.fileNameField.getText(),
				new File(this.folderLabel.getText()),
				this.entireSeriesBox.isSelected(),
				this.formatSelector.getSelectedFormat());
	}

	public Component getComponent() {
		return this.panel;
	}

	/**
	 * Reads the values back: isMovie drives the entire-series box, isSingleFrame the
	 * capture-viewport box, getFrameCount the slider pixel count and isOverwrite the from-DICOM
	 * mode.
	 */
	private void applySettings(final ImageExportSettings<E> settings) {
		this.entireSeriesBox.setSelected(settings.isMovie());
		// A null output file keeps the default home folder, and a blank prefix keeps the default
		// file name.
		if (settings.getOutputFile() != null) {
			this.folderLabel.setText(settings.getOutputFile().getAbsolutePath());
		}
		if (!StringCheck.isStringBlank(settings.getFilenamePrefix())) {
			this.fileNameField.setText(settings.getFilenamePrefix());
		}
		this.captureViewportBox.setSelected(settings.isSingleFrame());
		this.entireSeriesBox.setSelected(settings.isMovie());
		this.formatSelector.setSelectedFormat(settings.getFormat());
		this.setResolution(settings.getFrameCount());
		// Runs after setResolution: choosing FROM_DICOM through the size box's action listener
		// resets the slider to the physical width times height and disables it.
		this.setImageSizeFromDicom(settings.isOverwrite());
	}

	private void setImageSizeFromDicom(final boolean fromDicom) {
		if (fromDicom) {
			this.imageSizeBox.setSelectedItem(ImageSize.FROM_DICOM);
		} else {
			this.imageSizeBox.setSelectedItem(ImageSize.CUSTOM);
		}
	}

	private JTextField createFileNameField() {
		// The second argument is a regex character class of \ / : * ? " < > |, starting from a
		// file-safe description of the current image.
		JTextField field = new ConstrainedTextField(ImageUtils.getFileSafeDescription(this.imageView),
				"[\\\\/:\\*\\?\\\"<>\\|]", 250);
		field.setColumns(21);
		return field;
	}

	private void setResolution(final int pixels) {
		// Zero or negative counts fall back to the 500,000 default, which is slider value 74.
		if (pixels > 0) {
			this.resolutionSlider.setValue(this.pixelsToSliderValue(pixels));
		} else {
			this.resolutionSlider.setValue(this.pixelsToSliderValue(DEFAULT_PIXEL_COUNT));
		}
	}

	private JLabel createFolderLabel() {
		// The default folder is the user's home until settings or Browse change it.
		JLabel label = new JLabel(System.getProperty("user.home"));
		label.setFocusable(false);
		return label;
	}

	private JComboBox createImageSizeBox() {
		final JComboBox box = new JComboBox(ImageSize.values());
		box.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					// Enum constants are singletons, so comparing by identity is enough.
					boolean useDicom = box.getSelectedItem() == ImageSize.FROM_DICOM;
					if (useDicom) {
						Dimension dimension = ImageUtils.getPhysicalSize(
								ImageExportOptionsPanel.this.imageView.getSliceDisplay().getImageParameters());
						// For example, a 1024 by 1024 physical size gives 1,048,576 pixels and
						// slider value round(log2(3.495) * 100) = 181, so switching back to CUSTOM
						// starts from there.
						ImageExportOptionsPanel.this.setResolution(dimension.width * dimension.height);
					}
					ImageExportOptionsPanel.this.resolutionSlider.setEnabled(!useDicom);
					// Both the listener and the labels run after the slider state is settled, so
					// they see the final DICOM mode.
					notifyListener();
					updateSizeLabels();
				}
			});
		return box;
	}

	private JCheckBox createEntireSeriesBox(final boolean visible) {
		JCheckBox box = new JCheckBox(ImageExportStrings.localize("ImageExportOptionsPanel.EntireSeries.Label"));
		// Hiding the box does not clear it; getSettings still reads its selection.
		box.setVisible(visible);
		return box;
	}

	private JCheckBox createCaptureViewportBox() {
		JCheckBox box = new JCheckBox(ImageExportStrings.localize("ImageExportOptionsPanel.CaptureViewport.Label"));
		box.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent event) {
					updateSizeLabels();
					notifyListener();
				}
			});
		return box;
	}

	final void notifyListener() {
		// Passes the current capture-viewport and DICOM-mode state, the same pair that NONE
		// ignores.
		this.listener.update(this.captureViewportBox.isSelected(), this.isFromDicom());
	}

	private JComponent createCheckBoxPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(
				GridBagConstraints.NONE, 0.1, 0);
		int i = 0;
		panel.add(this.captureViewportBox, builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).getConstraints());
		panel.add(this.entireSeriesBox,
				builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE, 0.1, 0)
				.getConstraints());
		return panel;
	}

	private Action createBrowseAction() {
		return new AbstractAction(ImageExportStrings.localize("ImageExportOptionsPanel.Browse.Label")) {
				@Override
				public void actionPerformed(final ActionEvent event) {
					// The chooser opens at the current folder; a null result, as on cancel, leaves
					// the folder unchanged.
					File file = EnhancedJFileChooser.chooseDirectory(SwingUtilities.windowForComponent(
										ImageExportOptionsPanel.this.panel),
							ImageExportOptionsPanel.this.folderLabel.getText());
					if (file != null) {
						ImageExportOptionsPanel.this.folderLabel.setText(file.getAbsolutePath());
					}
				}
			};
	}

	private JComponent createFolderPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JButton button = new JButton(this.createBrowseAction());
		GridBagBuilder builder;
		// first row
		int i = 0;
		builder = new GridBagBuilder();
		panel.add(new JLabel(ImageExportStrings.localize("ImageExportOptionsPanel.Folfer.Label")),
				builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST).setFill(
					GridBagConstraints.NONE, 0, 0).getConstraints());
		panel.add(this.folderLabel,
				builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.CENTER).setFill(
					GridBagConstraints.HORIZONTAL, 0, 1).getConstraints());
		panel.add(button,
				builder.setLocation(i++, 0).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE, 0, 0)
				.getConstraints());

		// second row
		i = 0;
		panel.add(new JLabel(ImageExportStrings.localize("ImageExportOptionsPanel.File.Label")),
				builder.setLocation(i++, 1).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.WEST).setFill(
					GridBagConstraints.WEST, 0, 0).getConstraints());
		panel.add(this.fileNameField,
				builder.setLocation(i++, 1).setInsets(2, 2, 2, 2).setAnchor(GridBagConstraints.CENTER).setFill(
					GridBagConstraints.HORIZONTAL, 2, 1).getConstraints());

		return panel;
	}

	private JSlider createResolutionSlider() {
		// The slider spans 0 to 574; pixelsToSliderValue reads no instance fields, so it is safe
		// to call while the constructor runs.
		JSlider slider = new EnhancedJSlider(0, this.pixelsToSliderValue(MAX_PIXEL_COUNT));
		slider.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(final ChangeEvent event) {
					updateSizeLabels();
					notifyListener();
				}
			});
		return slider;
	}

	private JPanel createDimensionsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		int i = 0;
		GridBagBuilder builder = new GridBagBuilder();
		panel.add(new JLabel(ImageExportStrings.localize("ImageExportOptionsPanel.ImageDimensions.Label")),
				builder.setLocation(i++, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.WEST, 0, 0)
				.setInsets(2, 2, 2, 2).getConstraints());

		panel.add(this.imageSizeBox,
				builder.setLocation(i++, 0).setAnchor(GridBagConstraints.CENTER).setFill(
					GridBagConstraints.HORIZONTAL, 1, 1).setInsets(2, 2, 2, 2).getConstraints());
		return panel;
	}

	/**
	 * Stacks the sections in one column from top to bottom: folder and file, format, check boxes,
	 * size mode, resolution, and the listener's component.
	 */
	private void buildLayout() {
		JPanel layoutPanel = new JPanel(new GridBagLayout());
		GridBagBuilder builder;
		builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
		int i = 0;
		layoutPanel.add(this.createFolderPanel(),
				builder.setLocation(0, i++).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE, 0.1, 0)
				.getConstraints());
		layoutPanel.add(this.formatSelector.createPanel(),
				builder.setLocation(0, i++).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE, 1, 0)
				.getConstraints());
		layoutPanel.add(this.createCheckBoxPanel(),
				builder.setLocation(0, i++).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE, 1, 0)
				.getConstraints());
		layoutPanel.add(this.createDimensionsPanel(),
				builder.setLocation(0, i++).setInsets(2, 2, 2, 2).setFill(GridBagConstraints.NONE, 1, 0)
				.getConstraints());
		layoutPanel.add(this.createResolutionPanel(),
				builder.setLocation(0, i++).setInsets(2, 2, 2, 2).setAnchor(
					GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL, 0, 0).getConstraints());
		// The listener's component is the only row with weight in both directions, so it takes any
		// extra space.
		layoutPanel.add(this.listener.createComponent(), builder.setLocation(0, i++).setInsets(2, 2, 2, 2).setAnchor(
				GridBagConstraints.CENTER).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());

		this.panel.add(layoutPanel, BorderLayout.CENTER);
	}

	private JPanel createResolutionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		int i = 0;
		GridBagBuilder builder = new GridBagBuilder();
		// The slider spans both columns of the first row; the two labels sit below it, aligned
		// right in the second column.
		panel.add(this.resolutionSlider,
				builder.setLocation(0, i++).setAnchor(GridBagConstraints.CENTER).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2,
					1).setInsets(2, 2, 2, 2).getConstraints());
		panel.add(this.sizeLabel,
				builder.setLocation(1, i++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 0, 0).setSize(1, 1)
				.setInsets(2, 2, 2, 2).getConstraints());
		panel.add(this.printInfoLabel,
				builder.setLocation(1, i++).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 0, 0)
				.setInsets(2, 2, 2, 2).getConstraints());
		return panel;
	}

	private double getScale() {
		// The aspect ratio depends on whether the whole viewport or only the image is captured.
		return ImageUtils.getAspectRatio(this.imageView, this.captureViewportBox.isSelected());
	}

	private Dimension getDimension() {
		// In DICOM mode the physical image size is used directly, ignoring the slider and the
		// scale.
		if (this.isFromDicom()) {
			return ImageUtils.getPhysicalSize(this.imageView.getSliceDisplay().getImageParameters());
		}
		return ImageUtils.computeDimensions(this.getScale(), this.sliderValueToPixels());
	}

	private boolean isFromDicom() {
		return this.imageSizeBox.getSelectedItem() == ImageSize.FROM_DICOM;
	}

	final void updateSizeLabels() {
		Dimension dimension = this.getDimension();
		// The size label is refreshed in both modes.
		this.sizeLabel.setText(dimension.width + "px X " + dimension.height + "px ");
		if (this.printMode) {
			// For example, 3000 by 2000 pixels at 300 DPI gives 10.0 by 6.67 inches.
			double widthInches = dimension.width / (double) DPI;
			double heightInches = dimension.height / (double) DPI;
			String text = ImageExportStrings.localize("ImageExportOptionsPanel.PrintSize.Label");
			// The localized template receives width, then height, in inches as doubles.
			text = String.format(text, widthInches, heightInches);
			this.printInfoLabel.setText("<html>" + text + "<br>" + resolutionLabel + "</html>");
		}
	}

	// the slider works on a log2 scale of the pixel count relative to BASE_PIXEL_COUNT
	private int pixelsToSliderValue(final int pixels) {
		// For example, 1,200,000 pixels is 4 times the base, log2 gives 2, and the slider value is
		// 200.
		return (int) Math.round(logBase(2, pixels / (double) BASE_PIXEL_COUNT) * SLIDER_SCALE);
	}

	private int sliderValueToPixels() {
		// This is the inverse of pixelsToSliderValue, truncated: slider 100 gives 600,000 pixels,
		// and slider 74 gives about 501,000, so the 500,000 default does not come back exactly.
		return (int) (Math.pow(2, this.resolutionSlider.getValue() / SLIDER_SCALE) * BASE_PIXEL_COUNT);
	}

	private static double logBase(final double base, final double value) {
		// Change of base: the natural log of the value divided by the natural log of the base.
		return Math.log(value) / Math.log(base);
	}

	/**
	 * Labels are localized once when the enum loads, and toString returns them so the combo box
	 * shows them.
	 */
	enum ImageSize {
		FROM_DICOM(ImageExportStrings.localize("ImageExportOptionsPanel.FromDicom.Label")),
		CUSTOM(ImageExportStrings.localize("ImageExportOptionsPanel.Custon.Label"));

		private final String label;

		ImageSize(final String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return this.label;
		}
	}
}
