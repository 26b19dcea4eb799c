package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.WorkerController;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.ImageUtils;
import MelvaVo.Icons;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.imageexport.ImageExportSessionState;
import com.syrobex.viewer.imageexport.ImageExportSettings;
import com.syrobex.viewer.imageexport.ImageExportStrings;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Manages the entire workflow of exporting a series of images into a movie
 * file.
 */
public class MovieExporter {
	private final AbstractMainframe mainFrame;
	private final ImageExportSessionState exporter;

    /**
     * Create an object for managing the workflow of the image exporting
     * process.
     *
     * @param mainFrame
     *            Main frame of the application.
     * @param exporter The image exporter that this object uses to export images.
     */
    public MovieExporter(AbstractMainframe mainFrame, ImageExportSessionState exporter) {
        this.mainFrame = mainFrame;
        this.exporter = exporter;
    }

    /**
     * Display the movie export options dialog.
     */
    public void exportMovie() {
        // An empty series shows an information message and no export dialog.
        if (mainFrame.getViewingArea().getSelectedSeriesView().getDataset().isEmpty()) {
            MultiMonitorOptionDialog.showConfirmDialog(
            		mainFrame, ImageExportStrings.localize("MovieExporter.SeletNonEmptySeries.ConfirmationDialog.Message"),
                    ImageExportStrings.localize("MovieExporter.SeletNonEmptySeries.ConfirmationDialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        MovieExportDialog exportDlg = new MovieExportDialog(mainFrame, exporter);
        exportDlg.setVisible(true);
        if (exportDlg.isExportConfirmed()) {
            ImageExportSettings model = exporter.getMovieSettings();
            // The movie settings are assumed to always hold a MovieExportFormat.
            File outputFile = createOutputFile(model.getOutputFile(), model.getFilenamePrefix(), (MovieExportFormat) model.getFormat());
            
            // A null file means it could not be created. The error is shown and no worker is
            // started.
            if (outputFile == null) {
            	MultiMonitorOptionDialog.showConfirmDialog(mainFrame, ImageExportStrings.localize("MovieExporter.ErrorExportingMovie1.ConfirmationDialog.Message") +
                        ImageExportStrings.localize("MovieExporter.ErrorExportingMovie2.ConfirmationDialog.Message"), ImageExportStrings.localize("MovieExporter.ErrorExportingMovie.ConfirmationDialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
            	return;
            }
            
            ImageView imageView = mainFrame.getViewingArea().getSelectedSeriesView().getCurrentImageView();
            // Unless single-frame export is chosen, the current frame of each slice is exported.
            // The frame count comes from the slice count.
            WorkerController workerController = WorkerControllerUtilities.createCancellableProgressController(
            		new MovieExportWorker(mainFrame, getExportSize(model, imageView), !model.isSingleFrame(), outputFile,
            				(MovieExportFormat) model.getFormat(), exportDlg.getFrameRate(), exportDlg.isHighQuality(), exporter.getMovieApplicationPath()),
            		mainFrame, Icons.getIcon("export.png"), "Exporting Movie");

            mainFrame.setEnabled(true);
            workerController.start();
        }
    }

	private static Dimension getExportSize(ImageExportSettings<MovieExportFormat> model, ImageView imageView) {
		// If the image is exported at its native resolution, return an
		// accurate
		// representation of this, otherwise use the dimension from the model.
		return model.isOverwrite() ? ImageUtils.getPhysicalSize(imageView.getSliceDisplay().getImageParameters()) : model.getDimension();
	}

	/**
	 * Create a new, uniquely named output file for the movie.
	 * 
	 * @param outputDirectory
	 *            Directory to place the output file in.
	 * @param outputPrefix
	 *            Prefix of the movie file name.
	 * @param outputFormat
	 *            Format for the movie.
	 * @return The created file, or null if it could not be created.
	 */
	private static File createOutputFile(File outputDirectory, String outputPrefix,
			MovieExportFormat outputFormat) {
		// The extension is the lower-cased format name, e.g. AVI gives "avi".
		String suffix = outputFormat.name().toLowerCase();
		File file = new File(outputDirectory, outputPrefix + "." + suffix);

		int uniqueId = 1;
		// Keep going until we find a file which doesn't already exist.
		while (file.exists()) {
			file = new File(outputDirectory, outputPrefix + "_" + (uniqueId++) + "." + suffix);
		}

		try {
			// The file is created now so that a later export picks the next free name.
			file.createNewFile();
		} catch (IOException e) {
			DebugUtilities.printException("Cannot create Movie Export file:", e);
			return null;
		}
		return file;
	}
}
