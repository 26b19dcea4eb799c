/*
 * Shows a modal dialog with two tabs of image export options, one for display output and one for
 * print output, each starting from its own settings in the feature session state. The selected tab
 * sets outputType. Pressing Export runs validateExport on that tab's settings; when they pass, ok
 * writes them back to the session state, marks the dialog confirmed and disposes it. Callers show
 * the dialog, which blocks while it is modal, and then read isConfirmed. validateExport and the
 * image-load check are static, so quick export can run the same checks without opening the dialog.
 */
package com.syrobex.viewer.imageexport;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A dialog which shows the settings to export images for display or print.
 */
public class ImageExportDialog extends EnhancedDialog {
    /**
     * Owner of the validation message boxes, and the source of the selected series whose images
     * validateExport checks.
     */
    private final AbstractMainframe mainFrame;
    /**
     * Supplies the initial settings and output type, and receives the confirmed settings in ok.
     */
    private final ImageExportSessionState sessionState;
    /**
     * Stays false until ok passes validation; cancel sets it back to false.
     */
    private boolean confirmed;

    final JTabbedPane tabbedPane;
    final ImageExportOptionsPanel displayPanel;
    private final ImageExportOptionsPanel printPanel;

    private JButton exportButton;
    private JButton cancelButton;
    /**
     * Starts from the output type stored in the session and then follows the selected tab through
     * the change listener; ok reads it to pick the panel and the session setter.
     */
    ImageExportOutputType outputType;

    /**
     * @param frame the owner of this dialog
     * @param state the feature session state that keeps the settings relevant to this feature
     */
    public ImageExportDialog(AbstractMainframe frame, ImageExportSessionState state) {
        super(frame, ImageExportStrings.localize("ImageExportDialog.ExportImages.EnhancedDialog.Title"), true);
        this.mainFrame = frame;
        this.sessionState = state;

        // The two panels each get their own format selector and preview pane; they differ only in
        // the settings they start from and in the final flag.
        displayPanel =
                new ImageExportOptionsPanel<ImageExportFormat>(frame,
                                                               new ExportFormatSelector<ImageExportFormat>(
                                                                       ImageExportFormat.class),
                                                               new ImageExportPreviewPane(frame),
                                                               state.getDisplaySettings(), false);
        printPanel =
                new ImageExportOptionsPanel<ImageExportFormat>(frame,
                                                               new ExportFormatSelector<ImageExportFormat>(
                                                                       ImageExportFormat.class),
                                                               new ImageExportPreviewPane(frame),
                                                               state.getPrintSettings(), true);
        outputType = state.getOutputType();

        tabbedPane = createTabbedPane();
        // Adding the first tab already selects display, so choosing it again changes nothing.
        // Choosing print fires the change listener, which sets outputType to PRINT, so the field
        // and the tab agree either way.
        if (outputType == ImageExportOutputType.DISPLAY) {
            tabbedPane.setSelectedComponent(displayPanel.getComponent());
        }
        else {
            tabbedPane.setSelectedComponent(printPanel.getComponent());
        }
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        addButtons(contentPane);
        // Export is the default button, so Enter in the dialog runs ok.
        getRootPane().setDefaultButton(exportButton);
        setContentPane(contentPane);
        contentPane.add(BorderLayout.CENTER, tabbedPane);
        setResizable(true);
        confirmed = false;

        // pack sizes the dialog to the panels' preferred sizes before it is centred on the parent.
        this.setResizable(false);
        this.pack();
        GuiUtilities.centerWindowOnParent(frame, this);
    }

    /**
     * Tabs are added display first, then print, with labels taken from the output type enum.
     */
    private JTabbedPane createTabbedPane() {
        JTabbedPane result = new JTabbedPane();
        result.addTab(ImageExportOutputType.DISPLAY.getLabel(), displayPanel.getComponent());
        result.addTab(ImageExportOutputType.PRINT.getLabel(), printPanel.getComponent());

        // The listener is registered after both tabs are added, so the selection made by adding
        // the first tab never reaches it. By the time it runs, the constructor has assigned
        // tabbedPane. Any tab other than display counts as print.
        result.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (tabbedPane.getSelectedComponent() == displayPanel.getComponent()) {
                    outputType = ImageExportOutputType.DISPLAY;
                }
                else {
                    outputType = ImageExportOutputType.PRINT;
                }
            }
        });
        return result;
    }

    private void addButtons(JPanel contentPane) {
        Box buttonBox = new Box(BoxLayout.X_AXIS);
        buttonBox.setBorder(new EmptyBorder(8, 8, 0, 0));
        exportButton = new JButton(ImageExportStrings.localize("ImageExportDialog.Export.Button.Title"));
        exportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                ok();
            }
        });
        cancelButton = new JButton(ImageExportStrings.localize("ImageExportDialog.Cancel.Button.Title"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                cancel();
            }
        });
        buttonBox.add(Box.createGlue());
        buttonBox.add(exportButton);
        buttonBox.add(Box.createRigidArea(new Dimension(5, 5)));
        buttonBox.add(cancelButton);

        contentPane.add(BorderLayout.SOUTH, buttonBox);
    }

    /**
     * If validation fails, the dialog stays open with confirmed false so the user can change the
     * options. The session setter also records the output type and writes the settings to
     * preferences.
     */
    @Override
    public void ok() {
        ImageExportSettings<ImageExportFormat> settings =
                outputType == ImageExportOutputType.DISPLAY ? displayPanel.getSettings() : printPanel.getSettings();
        if (!validateExport(mainFrame, settings)) {
            return;
        }
        if (outputType == ImageExportOutputType.DISPLAY) {
            sessionState.setDisplaySettings(settings);
        }
        else {
            sessionState.setPrintSettings(settings);
        }
        confirmed = true;
        // Disposing ends the modal setVisible call in the caller, which then reads isConfirmed.
        dispose();
    }

    @Override
    public void cancel() {
        confirmed = false;
        dispose();
    }

    /**
     * Has the user confirmed (by pressing the Ok button) the settings?
     *
     * @return value indicating confirmation
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Validates settings for an export.
     *
     * @param frame the owner window of message dialog box of validation failures
     * @param settings the settings used in an export
     *
     * @return a value indicating validation success or fail
     */
    public static boolean validateExport(AbstractMainframe frame, ImageExportSettings<?> settings) {
        // Runs three checks in order: output directory, filename prefix, loaded images. The first
        // failing check shows its message and returns false. A missing path and a path that exists
        // but is not a directory get different messages, and both are followed by the text asking
        // the user to select a location.
        File exportFile = settings.getOutputFile();
        if (!exportFile.exists() || !exportFile.isDirectory()) {
            // Without a frame, this check fails silently; the later checks use the frame as given.
            if (frame != null) {
                String message =
                        !exportFile.exists() ? ImageExportStrings
                                .localize("ImageExportDialog.ExportPathDoesNotExist.Dialog.Message")
                                : ImageExportStrings
                                        .localize("ImageExportDialog.ExportPathIsNotAValidDirectory.Dialog.Message");
                MultiMonitorOptionDialog
                        .showMessageDialog(
                                           frame,
                                           message
                                                   + ImageExportStrings
                                                           .localize("ImageExportDialog.SelectLocation.Dialog.Message"),
                                           ImageExportStrings
                                                   .localize("ImageExportDialog.InvalidLocation.Dialog.Title"),
                                           JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        if (StringCheck.isStringBlank(settings.getFilenamePrefix())) {
            MultiMonitorOptionDialog.showMessageDialog(
                                                       frame,
                                                       ImageExportStrings
                                                               .localize("ImageExportDialog.BlankFilename.Message"),
                                                       ImageExportStrings
                                                               .localize("ImageExportDialog.BlankFilename.MessageDialog.Title"),
                                                       JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Looks at every image of the dataset in the selected series view. If any image is not
        // loaded, it asks yes or no. Only an explicit No stops the export; Yes, or closing the
        // box, lets it go ahead.
        if (!checkImagesLoaded(frame.getViewingArea().getSelectedSeriesView().getDataset())) {
            int option =
                    MultiMonitorOptionDialog
                            .showConfirmDialog(
                                               frame,
                                               ImageExportStrings
                                                       .localize("ImageExportDialog.ExportImagesRequestedQuality.ConfirmationDialog.Message"),
                                               ImageExportStrings
                                                       .localize("ImageExportDialog.ExportImagesRequestedQuality.ConfirmationDialog.Title"),
                                               JOptionPane.YES_NO_OPTION);
            if (JOptionPane.NO_OPTION == option) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first image that is not loaded. A dataset with no images counts as
     * fully loaded.
     */
    private static boolean checkImagesLoaded(ImageDataset dataset) {
        for (ImageId id : dataset.getImages()) {
            boolean isCineImage = dataset.getImageState(id).hasPreview();
            if (!dataset.isImageLoaded(id)) {
                return false;
            }
        }
        return true;
    }
}
