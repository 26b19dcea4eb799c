/*
 * Chooses how VOI LUT transforms are made for a dataset. A read-only dataset is treated as a key
 * image series, and each image's own display parameters give its mapping function and window
 * level. Any other dataset has its transform result computed once from DICOM value accessors, and
 * each image combines the default mapping function with a window level looked up from the layout.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.DatasetUtils;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.WindowLevelHelper;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;
import com.syrobex.lib.rendering.VoiLutTransformResult;
import com.syrobex.lib.rendering.VoiLutTransforms;

public class VoiLutTransformFactory {

	public static VoiLutTransformSource create(ImageDataset dataSet, SeriesViewDescription layout) {
		if (dataSet.isReadOnly()) {
			// A read-only dataset is assumed to be a KeyImageSeries; any other type makes this
			// cast throw ClassCastException.
			return createForKeyImage((KeyImageSeries) dataSet);
		}
		return createForDataset(dataSet, layout);
	}

	private static VoiLutTransformSource createForKeyImage(final KeyImageSeries keyImageSeries) {
		return new VoiLutTransformSource() {
			final KeyImageSeries keyImage = keyImageSeries;

			@Override
			public VoiLutTransform getVoiLutTransform(ImageId imageId) {
				return createTransform(keyImage, imageId);
			}

			@Override
			public ImmutableList<VoiLutTransform> getVoiLutTransforms(ImageId imageId) {
				// A key image offers exactly one transform, the same one the single-transform call
				// builds.
				return ImmutableList.of(createTransform(keyImage, imageId));
			}

			private VoiLutTransform createTransform(KeyImageSeries keyImageSeries, ImageId imageId) {
				DisplayParameters parameters = keyImageSeries.getImage(imageId).getDisplayParameters();
				WindowLevel windowLevel = parameters.getWindowLevel();
				PixelDisplayValueMappingFunction pixelDisplayValueMappingFunction = parameters.getColourmapParameters()
						.getPixelDisplayValueMappingFunction();
				// No third value is supplied, so the transform is built from the mapping function
				// and window level only.
				return new VoiLutTransform(pixelDisplayValueMappingFunction, windowLevel, Optional.absent());
			}
		};
	}

	private static VoiLutTransformSource createForDataset(final ImageDataset imageDataset, final SeriesViewDescription seriesLayout) {
		// Computed once when the source is created, not on each call, and shared by both methods
		// below.
		final VoiLutTransformResult voiLutTransforms = VoiLutTransforms
				.getVoiLutTransforms(DatasetUtils.createDicomValueAccessors(imageDataset));
		return new VoiLutTransformSource() {
			final SeriesViewDescription layout = seriesLayout;
			final ImageDataset dataset = imageDataset;
			final VoiLutTransformResult lutResult = voiLutTransforms;

			@Override
			public VoiLutTransform getVoiLutTransform(ImageId imageId) {
				// The window level is found per image from the layout and dataset, while the
				// mapping function is the same for every image.
				WindowLevel level = WindowLevelHelper.getWindowLevel(layout, dataset, imageId);
				return new VoiLutTransform(lutResult.getDefaultMappingFunction(), level, Optional.absent());
			}

			@Override
			public ImmutableList<VoiLutTransform> getVoiLutTransforms(ImageId imageId) {
				// The image id is not used, so every image gets the same list.
				return lutResult.getVoiLutTransforms();
			}
		};
	}
}
