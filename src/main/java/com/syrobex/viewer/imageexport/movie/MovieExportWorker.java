package com.syrobex.viewer.imageexport.movie;

import FileUtilities.FileOperations;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.ProgressMeterWorker;

import MelvaVo.ImageUtils;

import LanriRio.StreamGobbler;

import StringUtilities.StringSplit;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.viewer.imageexport.FixedSizeImageExport;
import com.syrobex.viewer.imageexport.ImageExportFormat;
import com.syrobex.viewer.imageexport.ImageExportStrings;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Worker class for exporting a series of images into a movie file.
 */
public class MovieExportWorker extends ProgressMeterWorker {
	private static final String TIMER_PREFIX = "MOVIE_ENCODE_";
	/**
	 * Gives each worker created its own timer name, e.g. MOVIE_ENCODE_0, then MOVIE_ENCODE_1.
	 */
	private static int exportCount = 0;
	/**
	 * Image export gets 0.7 of the progress bar and encoding the remaining 0.3.
	 */
	private static double encodeProgressFraction = 0.7;

	private final AbstractMainframe mainFrame;
	private final Dimension frameSize;
	private final int imageCount;
	private final boolean useCurrentFrame;
	private final double frameRate;
	private final boolean openWhenDone;
	private final File outputFile;
	private final MovieExportFormat format;
	private final String encoderPath;
	private final String timerName;
	
	private volatile boolean cancelled = false;
	private volatile FixedSizeImageExport imageExporter = null;
	private Thread workerThread;
	
	/**
	 * Create a new worker for exporting a series of images into a movie.
	 * @param mainFrame Main frame of the application.
	 * @param size Width and height of the images in the movie.
	 * @param useCurrentFrame False when only a single frame is exported.
	 * @param output Output file to write.
	 * @param movieFormat Format of the movie to write.
	 * @param frameRate Frame rate of the movie to write.
	 * @param highQuality Encode at high quality
	 * @param encoderPath Path to the application for encoding.
	 */
	public MovieExportWorker(AbstractMainframe mainFrame, Dimension size, boolean useCurrentFrame,
			File output, MovieExportFormat movieFormat, double frameRate, boolean highQuality,
			String encoderPath) {
		this.mainFrame = mainFrame;
		// Width and height are rounded up to even numbers except for AVI, e.g. 511x300 becomes
		// 512x300.
		frameSize = evenDimensions(size, movieFormat);
		this.useCurrentFrame = useCurrentFrame;
		this.imageCount = ImageUtils.getSliceCount(mainFrame);
		this.outputFile = output;
		this.format = movieFormat;
		this.encoderPath = encoderPath;
		this.frameRate = frameRate;
		openWhenDone = highQuality;
		timerName = TIMER_PREFIX + (exportCount++);
	}

	@Override
	public Object call() throws Exception {
		Log.trace("--> START MOVIE EXPORT");
		File tmpDir = FileOperations.createTempDir("", "ExportImage");
		
		try {
			// Step 1 of 2: Export all the images into the temporary
			// directory.
			synchronized (this) {
				// The thread and exporter are published under the same lock handleCancel takes. A
				// cancel either lands before this block and is caught by the check below, or finds
				// both and interrupts or cancels them.
				workerThread = Thread.currentThread();
				// Allow for cases where the worker is cancelled before it gets
				// very far in.
				if (cancelled) {
					return null;
				}
				// Frames 0 to imageCount-1 are written as TIFF files prefixed IMAGE_ into the
				// temporary directory.
				imageExporter = new FixedSizeImageExport(mainFrame, frameSize, useCurrentFrame,
						0, imageCount - 1, tmpDir, "IMAGE_", ImageExportFormat.TIFF, null);
			}
	
			MultiStepProgressMeter meter = new MultiStepProgressMeter(getProgressMeter(), 1.0);
			imageExporter.setProgressMeter(meter.advanceToNextStep(encodeProgressFraction));
			imageExporter.export();
			getProgressMeter().advanceMeter(encodeProgressFraction);
	
			// Abort if the user cancelled the exporter while it was
			// saving images.
			if (cancelled) {
				return null;
			}
	
			// Step 2 of 2: Encode the image files into a movie.
			File firstFrame = new File(tmpDir, "IMAGE_");
			// Assumes the exported files are IMAGE_ followed by a four-digit zero-padded index,
			// which the encoder expands from %04d.
			String encoderImagePattern = firstFrame.getAbsolutePath() + "%04d.tif";
	
			int exitStatus = runEncoder(encoderImagePattern, meter.advanceToNextStep(1.0 - encodeProgressFraction));
			getProgressMeter().advanceMeter(1.0);
	
			DebugManager.getDefault().printTrace("Exit status of " + EncoderCommands.getEncoderName() + " = " + exitStatus + (exitStatus == 0 ? " (NORMAL)" : ""));
			// 0 is the encoder's normal exit status. handleSuccess treats any other value as a
			// failure.
			return exitStatus;
		} finally {
			synchronized (this) {
				// Cleared under the lock so a late cancel cannot interrupt this thread after the
				// export has ended.
				workerThread = null;
			}
			Log.trace("<-- END MOVIE EXPORT");
			try {
				// The temporary images are removed on success, failure and cancellation alike.
				FileOperations.removeDirectory(tmpDir);
			} catch (Exception e) {
				// Failure to remove the temporary directory is ignored.
			}
		}
	}

	private int runEncoder(String encoderImagePattern, ProgressMeter meter) throws IOException {
		DebugManager.getDefault().startTimer(timerName);
		
		// Step 2: launch an external process to encode the image files into a
		// movie.
		CommandLauncher args = EncoderCommands.createLauncher(encoderPath, encoderImagePattern, frameRate, openWhenDone, format, outputFile);
		Process process = args.launchProcess(true);
		// Both output streams are drained before waitFor, stdout on its own thread and stderr
		// here, so the encoder cannot stall on a full pipe.
		readEncoderOutput(process.getInputStream(), process.getErrorStream(), args.getApplicationName(), meter);
		
		try {
			DebugManager.getDefault().printElapsedTimeAndRemove(timerName,
					"Encoded " + imageCount + " images into movie");
			return process.waitFor();
		} catch (InterruptedException e) {
			// An interrupt from handleCancel kills the encoder and is reported as an IOException.
			process.destroy();
			throw new IOException("Execution of " + args.getApplicationName() + " was interrupted", e);
		}
	}

	/**
	 * Echo the encoder's output to the debug logs and advance the progress
	 * meter from the frame numbers written to stderr.
	 */
	private void readEncoderOutput(InputStream stdoutStream, InputStream stderrStream, String applicationName, ProgressMeter progressMeter) {
		StreamGobbler t1 = new StreamGobbler(stdoutStream, applicationName + " stdout",
				DebugManager.getDefault());
		t1.start();

		BufferedReader br = new BufferedReader(new InputStreamReader(stderrStream, Charset.forName("US-ASCII")));
		try {
			String s;
			while ((s = br.readLine()) != null) {
				// FFMpeg writes its progress output to stderr.
				DebugUtilities.printTrace("[" + applicationName + " stderr] " + s);
				List<String> words = StringSplit.split(s, " ", true, true);
				// The number is taken from the token after a standalone "frame=". With 100 images,
				// "frame=   42" passes 0.42 to the meter.
				if (words.contains("frame=")) {
					try {
						int frame = Integer.parseInt(words.get(words.indexOf("frame=") + 1));
						progressMeter.advanceMeter((double)frame/imageCount);
					} catch (NumberFormatException e) {
						Log.warning("Could not convert FFMpeg output to number: " + e.getMessage());
					}
					
				}
			}
		} catch (IOException ioe) {
			Log.logException("", ioe);
		} finally {
			try {
				stderrStream.close();
			} catch (IOException e) {
				// Unfortunately, there isn't much more we can do with an
				// exception being thrown on close.
			}
		}
	}

	@Override
	public void handleCancel() {
		mainFrame.getStatusbar().showTimedMessage(ImageExportStrings.localize("MovieExportWorker.ExportMovieCancelled.Message"));
		synchronized (this) {
			// The interrupt ends a waitFor in progress. Cancelling the image exporter stops step 1
			// early.
			cancelled = true;
			if (workerThread != null) {
				workerThread.interrupt();
			}
			if (imageExporter != null && !imageExporter.isFinished()) {
				imageExporter.cancel();
			}
		}
	}

	@Override
	public void handleSuccess(Object result) {
		if ((Integer) result == 0) {
			mainFrame.getStatusbar().showTimedMessage(ImageExportStrings.localize("MovieExportWorker.ExportMovieCompletedSuccessfully.Message"));
		} else {
			showExportError();
		}
	}

	@Override
	public void handleException(Exception e) {
		DebugManager.getDefault().printException("Export Movie: ", e);
		showExportError();
	}
	
	private void showExportError() {
        MultiMonitorOptionDialog.showConfirmDialog(mainFrame, ImageExportStrings.localize("MovieExportWorker.ErrorExportingMovie1.ConfirmationDialog.Message") +
                ImageExportStrings.localize("MovieExportWorker.ErrorExportingMovie2.ConfirmationDialog.Message"), ImageExportStrings.localize("MovieExportWorker.ErrorExportingMovie.ConfirmationDialog.Title"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
	}

	private Dimension evenDimensions(Dimension originalSize, MovieExportFormat movieFormat) {
		if (movieFormat == MovieExportFormat.AVI) {
			// AVI keeps the original dimensions; other formats are rounded
			// up to even sizes.
			return (Dimension) originalSize.clone();
		}

		// An odd size is incremented, e.g. 511x301 becomes 512x302. AVI gets a copy so the
		// caller's Dimension is never shared.
		return new Dimension((originalSize.width & 0x1) == 1 ? originalSize.width + 1 : originalSize.width,
				(originalSize.height & 0x1) == 1 ? originalSize.height + 1 : originalSize.height);
	}
}
