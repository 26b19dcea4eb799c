/*
 * Renders a range of image slices from a view into numbered JPEG or TIFF files in one directory,
 * one file per slice. Subclasses supply the view through createView and the pixel size of each
 * rendering through getExportSize. export() moves the view's image cursor to the first slice, then
 * paints and saves each slice, steps the cursor by one and updates a count and an optional
 * progress meter. cancel() may be called from another thread to stop the loop before the next
 * slice, and isFinished and getExportedCount let a watcher poll progress. The view is disposed
 * after each run and recreated on the next call to export().
 */
package MelvaVo;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceStack;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.imageexport.ImageExportFormat;
import com.syrobex.viewer.imageexport.ImagePrintSize;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;

public abstract class AbstractImageExporter {

	/**
	 * Prefix joined with instanceCounter so each exporter gets its own timer name, e.g.
	 * IMAGE_EXPORT_0 and then IMAGE_EXPORT_1.
	 */
	private static final String ID_PREFIX = "IMAGE_EXPORT_";

	// cursor settings
	private final int firstImage;
	private final int lastImage;

	// export settings
	private final File outputDirectory;
	private final String filePrefix;
	private final boolean annotated;
	private final ImageExportFormat format;

	private final AbstractMainframe mainframe;
	private ImageView view;
	private boolean viewDisposed;
	// status
	private volatile boolean cancelled;
	private volatile boolean finished;
	/**
	 * Slices written so far in the current run; export() resets it to zero.
	 */
	private int exportedCount;

	private static int instanceCounter = 0;

	private final String timerName;
	private ProgressMeter progressMeter;

	public AbstractImageExporter(AbstractMainframe mainframe, boolean annotated, int firstImage,
			int lastImage, File outputDirectory, String filePrefix, ImageExportFormat format) {
		this.annotated = annotated;
		this.firstImage = firstImage;
		this.lastImage = lastImage;
		this.outputDirectory = outputDirectory;
		this.filePrefix = filePrefix;
		this.format = format;

		this.exportedCount = 0;
		this.finished = false;
		this.cancelled = false;
		this.timerName = ID_PREFIX + instanceCounter++;

		this.mainframe = mainframe;
		// createView runs inside this constructor, before a subclass's own fields are assigned, so
		// an override cannot rely on them.
		this.view = createView(mainframe);
	}
	
	protected abstract Dimension getExportSize(ImageView view);

	protected abstract ImageView createView(AbstractMainframe mainframe);

	public int getFirstImage() {
		return this.firstImage;
	}

	public int getLastImage() {
		return this.lastImage;
	}

	public int getExportedCount() {
		return this.exportedCount;
	}

	protected File getOutputDirectory() {
		return outputDirectory;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Print size handed to both writers; this base returns null and subclasses may override it to
	 * supply one.
	 */
	protected ImagePrintSize getPrintSize() {
		return null;
	}

	/**
	 * Notifies the exporter that it should stop exporting at its earliest
	 * convenience.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	public void setProgressMeter(ProgressMeter progressMeter) {
		this.progressMeter = progressMeter;
	}

	/**
	 * Runs the whole export synchronously on the calling thread; the flags are reset first, so a
	 * cancel() issued before this call is discarded.
	 */
	public void export() {
		DebugManager.getDefault().startTimer(this.timerName);
		this.finished = false;
		this.cancelled = false;
		this.exportedCount = 0;
		// A previous run disposed the view, so a fresh one is made and the same instance can
		// export again.
		if (this.viewDisposed) {
			this.view = createView(this.mainframe);
			this.viewDisposed = false;
		}

		exportImages();

		this.finished = true;
		DebugManager.getDefault().printElapsedTimeAndRemove(
				timerName, MessageFormat.format("Exported {0} images to {1}",
						new Object[] { Integer.valueOf(this.exportedCount),
								this.outputDirectory.getAbsolutePath() }));
	}

	protected final boolean isAnnotated() {
		return this.annotated;
	}

	String getProgressMessage() {
		return MessageFormat.format(Messages
				.getMessage("AbstractImageExporter.ExportingImages.Message"),
				new Object[] { this.format });
	}

	/**
	 * Paints the view into the reused buffer, then writes it as JPEG at quality 1.0 or, for any
	 * other format, as TIFF.
	 */
	private void writeImage(BufferedImage image, File outputFile, ImageView view) {
		ImageUtils.paintView(image, view, isAnnotated());
		if (this.format == ImageExportFormat.JPEG) {
			ImageExporter.saveJpegWithPrintSize(image, 1.0F, outputFile,
					getPrintSize());
		} else
			ImageExporter.saveTiff(image, outputFile, 1, getPrintSize());
	}

	private void exportImages() {
		SliceStack sliceState = this.view.getSliceState();
		int startIndex = this.view.getSliceDisplay().getCurrentSliceLocation()
				.getIndex();
		// Moves by the difference between the first requested slice and the current one, e.g.
		// current 10 and first 4 moves by -6.
		sliceState.getImageCursor().moveBy(this.firstImage - startIndex,
				true);

		// One file per slice of the inclusive range, e.g. first 3 and last 7 asks for 5 files.
		File[] exportedFiles = ImageUtils.createUniqueFiles(
				this.outputDirectory, this.filePrefix, this.lastImage
						- this.firstImage + 1, this.format.getExtension());

		BufferedImage image = null;
		
		// Cancellation is checked only between slices, so a slice already being written is
		// completed.
		for (int i = 0; i < exportedFiles.length && !this.cancelled; i++) {
			// The size is asked for on each slice; the buffer is reallocated only when it changes,
			// otherwise the previous image is painted over.
			Dimension exportSize = getExportSize(this.view);
			
			if ((image == null) ||
					(image.getWidth() != exportSize.width) ||
					(image.getHeight() != exportSize.height)) {
				image = new BufferedImage(exportSize.width, exportSize.height, BufferedImage.TYPE_INT_RGB);
			}
			writeImage(image, exportedFiles[i], this.view);
			sliceState.getImageCursor().moveBy(1.0D, true);
			this.exportedCount += 1;
			if (progressMeter != null) {
				// Fraction of the run done, e.g. 2 of 5 files reports 0.4.
				progressMeter.advanceMeter((double) this.exportedCount
						/ (double) exportedFiles.length);
			}
		}
		// Reached on both normal end and cancel; viewDisposed tells the next export() to recreate
		// the view.
		this.view.dispose();
		this.viewDisposed = true;
	}
}
