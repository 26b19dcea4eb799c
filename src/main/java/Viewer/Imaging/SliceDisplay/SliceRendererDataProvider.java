/*
 * Adapts a SliceRenderer to ImageRendererDataProvider by forwarding each query to the renderer or
 * its datasets. Pixel data comes from the secondary render state through PixelSourceFactory. The
 * image id, display shutter and bitmap overlays are keyed on the source image id, which is null
 * when the renderer reports no valid image. Display states are copied out of their ValueSource
 * wrappers into a new map on every call.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImagePixelSourceResult;
import com.syrobex.lib.rendering.ImageRendererDataProvider;
import com.syrobex.lib.rendering.PaletteColor;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

import Viewer.Util.ValueSource;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extracts the required data from a SliceRenderer to satisfy the
 * ImageRendererDataProvider interface used by any ImageRenderer.
 *
 */
public class SliceRendererDataProvider implements ImageRendererDataProvider {
	private final SliceRenderer context;

	/**
	 * Creates a data provider for the given context.
	 * @param context The context from which to extract data.
	 */
	public SliceRendererDataProvider(SliceRenderer context) {
		this.context = context;
	}

	public ImageId getImageId() {
		// Returns null without a valid image, and getDisplayShutter and getBitmapOverlayList pass
		// this value straight on.
		return context.hasValidImage() ? context.getSourceImageId() : null;
	}

	public ImagePixelSourceResult getImagePixelSource() {
		ImageParameters parameters = context.getSecondaryImageParameters();
		// The renderer picks the undersampling factor. With a preview dataset the factory rounds
		// it to a multiple of the preview factor, and the result records the factor that was used.
		return PixelSourceFactory.createPixelSource(context.getSecondaryRenderState(), parameters.getWidth(),
				parameters.getHeight(), isPixelDataLossy(), context.computeUndersamplingFactor());
	}

	private boolean isPixelDataLossy() {
		// Returns true whenever isCompressed is false. Otherwise the series header decides for the
		// secondary image.
		return !isCompressed() || SeriesHeaderUtils.isLossyCompressedImage(
				context.getCurrentImageDataset().getSeriesHeader(), context.getSecondaryImageId());
	}

	private boolean isCompressed() {
		return context.getImageDataset().getImageState(context.getSourceImageId()).getDisplayState().getPositionX() >= 1.0;
	}

	public ImageParameters getImageParameters() {
		return context.getSecondaryImageParameters();
	}

	public DisplayParameters getDisplayParameters() {
		return context.getSliceDisplayParameters();
	}

	public PaletteColor getPaletteColor() {
		ImageId id = context.getSecondaryImageId();
		return context.getCurrentImageDataset().getPaletteColor(id);
	}

	public Dimension getPanelSize() {
		return context.getPanelSize();
	}

	public boolean hasValidImage() {
		return context.hasValidSecondaryImage();
	}

	public DisplayShutter getDisplayShutter() {
		return context.getImageDataset().getSeriesHeader().getImageDisplayShutter(getImageId());
	}

	public List<RenderableBitmapOverlay> getBitmapOverlayList() { return context.getImageDataset().getDisplay().getRenderableOverlays(getImageId()); }

	@SuppressWarnings("unchecked")
	public Map<Object, Object> getDisplayStates() {
		// unwrapDisplayStates builds a fresh map, so adding the shutter key leaves the dataset's
		// overlay map unchanged.
		Map<Object, Object> map = unwrapDisplayStates(context.getDataset().getOverlays());
		map.put("DisplayShutterEnabledKey", context.getDataset().isInteractive());
		return map;
	}

	private static Map<Object, Object> unwrapDisplayStates(Map<Object, ValueSource> map) {
		Map<Object, Object> result = new HashMap<Object, Object>();

		for (Map.Entry<Object, ValueSource> entry : map.entrySet()) {
			ValueSource value = entry.getValue();
			// A null ValueSource keeps its key with a null value instead of being dropped.
			Object unwrappedValue = value != null ? value.getValue() : null;

			result.put(entry.getKey(), unwrappedValue);
		}
		return result;
	}
}
