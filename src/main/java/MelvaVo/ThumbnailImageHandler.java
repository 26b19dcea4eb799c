/*
 * Receives decoded images from a series image source on behalf of an ImageStreamingState. Each
 * image is rendered into a thumbnail with a window level, a colour map and an optional mammography
 * orientation, then passed to the owner's dispatcher. Rendering happens on the thread that
 * delivers the image; the display task reads the owner's maps, publishes the thumbnail to the
 * sink, and asks again for the newest image of a key when an outdated one arrived. Header updates
 * must arrive on the dispatcher thread and extend the owner's image set, while an initial header
 * is rejected outright.
 */
package MelvaVo;

import Viewer.Util.ColourMapApplier;
import Viewer.Util.WindowLevelSource;
import Viewer.Util.WindowLevelSpec;
import Viewer.Util.WindowLevelHelper;
import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.imagesource.ImageDescriptor;
import com.syrobex.lib.imaging.imagesource.SeriesImageHandler;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.util.RenderingDicomUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyDisplayTransformer;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.ViewOrientationSources;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.RenderedThumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

class ThumbnailImageHandler implements SeriesImageHandler {
   private final ColourMapSettings provider;
   /**
    * Back-reference whose fields the handler reads and changes directly; apart from the colour
    * settings the handler keeps no state of its own.
    */
   final ImageStreamingState owner;

   public ThumbnailImageHandler(final ImageStreamingState owner, final ColourMapSettings provider) {
      this.owner = owner;
      this.provider = Preconditions.checkNotNull(provider);
   }

   @Override
   public void handleSeriesHeaderReceived(final SeriesHeader header) {
      // The initial header belongs to the connecting states, so one arriving here means the state
      // sequence was broken.
      throw new IllegalStateException("Series Header should have been received in (re)connecting state");
   }

   @Override
   public void handleSeriesHeaderUpdate(final List videos) {
      // Must already be on the dispatcher thread, because the image set and thumbnail maps changed
      // below are checked against that thread.
      owner.dispatcher.checkThread();

      // New images are added before the thumbnails are rebuilt so that the rebuild sees them; the
      // timeout is refreshed last.
      owner.seriesData.addImages(ImmutableList.copyOf(videos));
      owner.rebuildThumbnails();

      owner.refreshTimeout();
   }

   @SuppressWarnings("resource")
   @Override
   public void handleImage(final Object opq) {
      // The opaque image must be a ShortSampleSink; any other type fails with ClassCastException.
      renderImage((ShortSampleSink) opq);
   }

   /**
    * Renders on the caller's thread and passes only the finished thumbnail to the dispatcher for
    * storage and bookkeeping.
    */
   public void renderImage(final ShortSampleSink sink) {
      final ImageDescriptor descriptor = sink.getDescriptor();

      final RenderedThumbnail img = ThumbnailRenderer.renderThumbnail(sink,
                                                                      getDisplayParameters(descriptor),
                                                                      descriptor.getDisplayShutter());

      owner.dispatcher.invoke(createDisplayTask(descriptor.getImageId(), img));
   }

   private DisplayParameters getDisplayParameters(final ImageDescriptor descriptor) {
      return computeDisplayParameters(descriptor.getImageDicomValueAccessor(),
                                      provider.getOptions(),
                                      provider.getColourMapMode(),
                                      descriptor.getImageId());
   }

   private DisplayParameters computeDisplayParameters(final ImageDicomValueAccessor dicomAccessor,
                                                      final WindowLevelSpec windowLevelSpec,
                                                      final ColourMapMode colourMapMode,
                                                      final ImageId imageId) {
      // Steps run in this order: the window level fixes the colour-map parameters, mammography
      // orientation (when enabled) rotates and flips those parameters in place, and the colour-map
      // mode is applied last to the result.
      final ColourmapParameters colourMap = createColourMapParameters(dicomAccessor, windowLevelSpec, imageId);
      final DisplayParameters displayParameters = new DisplayParameters(colourMap);

      if (owner.mammographyEnabled) {
         applyMammographyOrientation(dicomAccessor, imageId, displayParameters);
      }

      return ColourMapApplier.applyColourMap(displayParameters, colourMapMode);
   }

   private ColourmapParameters createColourMapParameters(final ImageDicomValueAccessor dicomAccessor,
                                                         final WindowLevelSpec windowLevelSpec,
                                                         final ImageId imageId) {
      // Built fresh for each image, so it reflects the owner's current header and dataset map.
      final WindowLevelSource windowLevels = new SeriesWindowLevels(owner.seriesData.getHeader(), owner.seriesData.getDatasetMap());
      // The configured spec is turned into one WindowLevel for this image using the levels of its
      // dataset.
      final WindowLevel windowLevel = WindowLevelHelper.resolveWindowLevel(windowLevelSpec, windowLevels, imageId);

      return RenderingDicomUtils.createColourmapParameters(dicomAccessor, windowLevel);
   }

   private void applyMammographyOrientation(final ImageDicomValueAccessor dicomAccessor,
                                            final ImageId imageId,
                                            final DisplayParameters displayParameters) {
      // Requires a thumbnail descriptor for this image id, since its view is read straight away.
      final ThumbnailDescriptor thumbnailDescriptor = owner.thumbnailByImage.get(imageId);
      final MammographyView mammographyView = thumbnailDescriptor.getMammographyView();

      // A missing view or one coded UNKNOWN keeps the default orientation.
      if (mammographyView == null || mammographyView.getView() == MammographyViewCode.UNKNOWN) {
         return;
      }
      MammographyDisplayTransformer.rotateAndFlip(displayParameters,
                                                  ViewOrientationSources.createPatientViewOrientation(mammographyView),
                                                  new MammographyViewDatasetType(mammographyView),
                                                  dicomAccessor);
   }

   private Runnable createDisplayTask(final ImageId imageId, final RenderedThumbnail displayImage) {
      return new Runnable() {
         @Override
         public void run() {
            // Runs through the dispatcher, where the owner's maps are read and updated.
            final ThumbnailDescriptor descriptor = owner.thumbnailByImage.get(imageId);

            // Stored before the staleness check, so even an outdated image updates the thumbnail
            // shown.
            storeThumbnail(descriptor, imageId, displayImage);

            final ImageKey imageKey = descriptor.getImageId();
            final ImageId latestImage = owner.imageByThumbnail.get(imageKey);
            // Example: if key K was rendered from image A but K now maps to B, A's thumbnail is
            // shown, B is requested again and K stays outstanding.
            final boolean isLatestImageRequest = latestImage.equals(imageId);

            if (!isLatestImageRequest) {
               owner.imageSource.requestImages(ImmutableSet.of(latestImage));
               return;
            }

            // Only a render of the latest image completes a key; once no keys remain,
            // refreshTask.await is called with a zero delay.
            owner.requestedImages.remove(imageKey);
            if (owner.requestedImages.isEmpty()) {
               owner.refreshTask.await(0L, TimeUnit.MILLISECONDS);
            }
         }
      };
   }

   private void storeThumbnail(final ThumbnailDescriptor descriptor, final ImageId imageId, final RenderedThumbnail displayImage) {
      final ThumbnailBuilder builder = new ThumbnailBuilder();

      builder.setDescriptor(descriptor);
      // Bitmap info is looked up by the key's persistent id, while the scale comes from the
      // rendered image's own slice thickness.
      builder.setBitmapInfo(owner.getBitmapInfo(descriptor.getImageId().toPersistentImageId()));
      builder.setScale(getSliceThickness(imageId));
      builder.setImage(displayImage.getImage(), displayImage.getTransform());

      owner.thumbnailSink.onThumbnailReady(builder.build());
   }

   private double getSliceThickness(final ImageId imageId) {
      final ImageDicomValueAccessor dicomValueAccessor = owner.seriesData.getValueAccessor(imageId);
      // -1.0 is the fallback passed for an image whose slice thickness cannot be read.
      return ImagingDicomUtils.getSliceThickness(dicomValueAccessor, -1.0);
   }

   @Override
   public void handleException(final Exception e, final Optional imageId) {
      // Errors reach the sink on the dispatcher thread, just as thumbnails do; the image id is not
      // used, so the sink gets only the exception.
      owner.dispatcher.invoke(new Runnable() {
         @Override
         public void run() {
            owner.thumbnailSink.onError(e);
         }
      });
   }
}
