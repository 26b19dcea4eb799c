/*
 * Exports the key image series as JPEG files to the configured output folder through
 * AbstractImageExporter. The export covers indices 0 to image count minus one, and file names are
 * prefixed with the accession number and an underscore when one is present. getExportSize picks
 * either the image's physical size or a size computed from the aspect ratio and a pixel count.
 * createView builds a new view whose renderer works over the first image view of the selected
 * series.
 */
package Viewer.KeyImage;

import MelvaVo.AbstractImageExporter;
import MelvaVo.ImageUtils;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaBase;
import Viewer.Imaging.SliceDisplay.SliceRenderer;

import com.syrobex.viewer.imageexport.ImageExportFormat;

import java.awt.Dimension;

public class KeyImageJpegExporter extends AbstractImageExporter {
	protected int numberOfPixels;
	protected boolean captureViewport;

	public KeyImageJpegExporter(KeyImageComposerFrame frame, JpegExportConfig config) {
		super(frame, !config.isSingleFrame(), 0, frame.getComposerState().getKeyImageSeries().getImageCount() - 1,
				config.getOutputFile(), getFilePrefix(frame.getComposerState().getKeyImageSeries()),
				ImageExportFormat.JPEG);
		// The pixel count comes from getFrameCount and the capture flag from isOverwrite;
		// getExportSize reads both.
		numberOfPixels = config.getFrameCount();
		captureViewport = config.isOverwrite();
	}

	/**
	 * An accession number "A123" gives "A123_". An empty series has no accession number, so its
	 * prefix is "".
	 */
	private static String getFilePrefix(KeyImageSeries keyImageSeries) {
		String accessionNumber = keyImageSeries.getAccessionNumber();
		if (accessionNumber == null)
			return "";
		return accessionNumber + "_";
	}

	@Override
	protected Dimension getExportSize(ImageView imageView) {
		if (captureViewport) {
			return ImageUtils.getPhysicalSize(imageView.getSliceDisplay().getImageParameters());
		}
		return ImageUtils.computeDimensions(ImageUtils.getAspectRatio(imageView, !isAnnotated()), numberOfPixels);
	}

	@Override
	protected ImageView createView(AbstractMainframe mainFrame) {
		KeyImageComposerFrame frame = (KeyImageComposerFrame) mainFrame;
		ViewingAreaBase viewingAreaFactory = frame.getViewingAreaFactory();
		ViewingArea viewingArea = frame.getViewingArea();
		SeriesView seriesView = frame.getSelectedSeriesView();

		SliceRenderer renderer = new SliceRenderer(seriesView.getImageView(0).getSliceDisplay());
		return viewingAreaFactory.createImageViewFor(viewingArea.getCellAt(0), renderer, 0);
	}

}
