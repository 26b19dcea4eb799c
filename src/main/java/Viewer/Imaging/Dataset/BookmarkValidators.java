/*
 * Reads the pixels of one image of a file-backed series. It finds the image's DicomFile through
 * its SOP instance UID and gets the DICOM header, either read from the file or taken from the
 * series header. It then loads overlays, streams pixel samples into the image's buffer and records
 * the result on the buffer's display state. Any failure is logged, passed to the volume's
 * listeners and kept on the reader.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.PixelDataReadHandler;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.DebugManager;

import java.text.MessageFormat;

/**
 * Read task for file-based DicomSeriesDataset series: reads each image's pixels from its
 * registered DicomFile.
 */
class BookmarkValidators extends ImageReadTask {

	final DicomSeriesDataset reader;

	public BookmarkValidators(DicomSeriesDataset reader, ImageDataset dataset) {
		super(dataset);
		this.reader = reader;
	}

	/**
	 * Maps the image to its SOP instance UID via the series header and looks the file up on the
	 * reader. A missing file raises IllegalArgumentException, which readImage catches like any
	 * other failure.
	 */
	private DicomFile findDicomFile(ImageId image) {
		String sopUid = reader.getSeriesHeader().getImageSopInstanceUid(image);
		DicomFile dicomFile = reader.getFile(sopUid);
		if (dicomFile == null) {
			throw new IllegalArgumentException(MessageFormat.format(
					"No DicomFile for image: {0}, SOP instance UID = {1}", image, sopUid));
		}
		return dicomFile;
	}

	@Override
	protected void readImage(ImageId image) {
		// Declared outside the try so that the error message can name the file once it was found,
		// and fall back to the image id before that.
		DicomFile df = null;
		try {
			VolumeImageBuffer value = volume.getImageState(image);
			df = findDicomFile(image);
			Object monitor = null;
			DicomObject dicom;
			// An uninitialized file has its header read from disk; otherwise the already parsed
			// DicomObject is taken from the series header, cast to DicomSeriesHeader.
			if (!df.isInitialized()) {
			  dicom = df.readHeader();
			} else {
				DicomSeriesHeader header = ((DicomSeriesHeader)reader.getSeriesHeader());
				dicom = header.getDicomObjectByUid(header.getImageSopInstanceUid(image));
			}
			// Overlay failures are only logged, so pixel reading still goes ahead.
			try
			{
				volume.getDisplay().loadOverlays(dicom, volume.getSeriesHeader());
			}
			catch (DicomException e)
			{
				DebugManager.getDefault().printException("Unable to update dataset with BitmapOverlay data", e);
			}
			PixelFile pixelfile = df.getPixelFile();
			pixelfile.setReadBufferSize(262144);
			// The sink is sized by the file's sample count, so it can take every sample of the
			// pixel data.
			PixelDataReadHandler pixelDataReadHandler = pixelfile.createDefaultReadHandler(value.getSampleSink(pixelfile
					.getNumberOfSamples()));
			// The frame number selects the frame to read, and the pixel value shift comes from the
			// series header for this image. The boolean result of the read becomes the enabled
			// flag on the display state.
			applyDisplayState(value, pixelfile.readImage(reader.getSeriesHeader().getImageFrameNumberNoThrow(image),
					pixelDataReadHandler,
          SeriesHeaderUtils.getPixelValueShift(reader.getSeriesHeader(), image),
													 PixelFileMetrics.NULL_METRICS));
		} catch (Throwable e) {
			// Catching Throwable, errors included, keeps one bad file from ending the task. The
			// failure goes to the log, the listeners and the reader's error list, in that order.
			reader.logErrorWithCause(MessageFormat.format("Error reading DICOM file {0}", df != null ? df : image), e);
			volume.getListeners().fireReaderError(e);
			reader.addError(e);
		}
	}

	/**
	 * Sets a fixed position and inversion and uses the buffer's byte count as the timestamp. The
	 * state is enabled only when the read reported success.
	 */
	private void applyDisplayState(VolumeImageBuffer value, boolean ok) {
		DisplayState sz = value.getDisplayState();
		sz.setPosition(1.0, 1.0);
		sz.setTimestamp(value.getByteCount());
		sz.setInverted(true);
		sz.setEnabled(ok);
	}

}
