/*
 * Serves one key-image thumbnail request by handling the callbacks of a series image source. When
 * the series header arrives, it finds the image that the presentation state references and
 * requests only that image. When the image arrives, it closes the source, renders the image with
 * the presentation state's display parameters and shutter, and collects its graphic objects. It
 * then posts a runnable through the owner's invoker policy that hands the thumbnail to the owner's
 * listener. Failures also close the source and are posted to the listener's onError. The handler
 * reads and writes the owner's pendingIndex, currentIndex and currentRequest fields, which
 * RunningLoadState also uses.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.imagesource.ImageDescriptor;
import com.syrobex.lib.imaging.imagesource.SeriesImageHandler;
import com.syrobex.lib.imaging.imagesource.SeriesImageSource;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.thumbnails.provider.PagingSettings;
import com.syrobex.viewer.thumbnails.provider.PagingSettingsBuilder;
import com.syrobex.viewer.thumbnails.provider.RenderedThumbnail;
import com.syrobex.viewer.thumbnails.provider.ThumbnailBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;

import java.util.List;

public class ImageRequestHandler implements SeriesImageHandler<ShortSampleSink> {

    private final SeriesImageSource source;
    private final KeyImageDescriptor presentationState;
    /**
     * The owning state, kept package-visible because the posted runnables read its listener,
     * descriptor and index fields and reset them.
     */
    final RunningLoadState owner;

    public ImageRequestHandler(RunningLoadState owner, SeriesImageSource source, KeyImageDescriptor presentationState) {
        this.owner = owner;
        this.source = Preconditions.checkNotNull(source);
        this.presentationState = Preconditions.checkNotNull(presentationState);
    }


    @Override
    public void handleSeriesHeaderReceived(SeriesHeader header) {
        ReferencedImageIdentifier imageId = presentationState.getReferencedImageId();
        // The lookup uses the SOP instance UID and frame number from the key image reference, and
        // a null result means the series does not contain that frame.
        ImageId requestedImageId = header.findImageId(imageId.getSopInstanceUid(), imageId.getFrameNumber());
        if (requestedImageId == null) {
            fail(RunningLoadState.unavailableImageException(imageId));
            return;
        }
        // Only the single referenced image is requested, so handleImage is expected to see just
        // this one image.
        source.requestImages(ImmutableSet.of(requestedImageId));
    }

    @Override
    public void handleSeriesHeaderUpdate(List<ImageId> list) {

    }

    @Override
    public void handleImage(ShortSampleSink image) {
        // The receiver's image factory creates ShortSampleSink images.
        renderImage(image);
    }

    public void renderImage(ShortSampleSink sample) {
        // The source is closed before rendering because the sample is already in hand. This also
        // resets currentRequest, so a later exit() cannot close the source a second time.
        releaseSource();
        try {
            ImageDescriptor descriptor = sample.getDescriptor();
            DisplayParameters displayParameters = presentationState.createDisplayParameters(descriptor.getImageDicomValueAccessor());
            // The presentation state may carry no shutter, so a null shutter becomes an absent
            // Optional.
            Optional<DisplayShutter> displayShutter = Optional.fromNullable(presentationState.getDisplayShutter());

            RenderedThumbnail renderedThumbnail = ThumbnailRenderer.renderThumbnail(sample, displayParameters, displayShutter);
            ImmutableList<RenderableObject> renderableObjects = loadRenderableObjects();

            Runnable runnable = createResultRunnable(renderedThumbnail, renderableObjects);
            // Delivery and the index bookkeeping run through the same invoker policy that
            // RunningLoadState checks with checkThread.
            owner.threadChecker.invoke(runnable);
        } catch (DicomException e) {
            reportError(e);
        }
    }

    private ImmutableList<RenderableObject> loadRenderableObjects() throws DicomException {
        ImmutableList<RenderableObject> renderableObjects = presentationState.createRenderableObjects();
        return ThumbnailUtils.filterSliceCoordinates(renderableObjects);
    }

    private Runnable createResultRunnable(final RenderedThumbnail renderedThumbnail, final ImmutableList<RenderableObject> renderableObjects) {
        return new Runnable() {
            public void run() {
                deliverResult(renderedThumbnail, renderableObjects);
                // pendingIndex holds the index captured when the request started. For example, if
                // pendingIndex is 3 and the user stepped to 5 while loading, requestStack's
                // requestThumbnail returned early, so 3 != 5 here starts a new request for index
                // 5.
                int renderedIndex = owner.pendingIndex.get();
                // The index is cleared first so that the following requestThumbnail is not
                // rejected as already pending.
                owner.pendingIndex = Optional.absent();
                if (renderedIndex != owner.currentIndex) {
                    owner.requestThumbnail();
                }
            }
        };
    }

    final void deliverResult(RenderedThumbnail renderedThumbnail, ImmutableList<RenderableObject> renderableObjects) {
        ThumbnailBuilder thumbnailBuilder = new ThumbnailBuilder();
        thumbnailBuilder.setDescriptor(owner.descriptor);
        thumbnailBuilder.setBitmapInfo(buildRenderOptions());
        thumbnailBuilder.setImage(renderedThumbnail.getImage(), renderedThumbnail.getTransform());
        thumbnailBuilder.setRenderableObjects(renderableObjects);
        owner.callback.onThumbnailReady(thumbnailBuilder.build());
    }

    private PagingSettings buildRenderOptions() {
        PagingSettingsBuilder pagingBuilder = new PagingSettingsBuilder();
        pagingBuilder.setEnabled(true);
        // The page size equals the number of key images, so seven presentation states give a page
        // size of 7.
        pagingBuilder.setPageSize(owner.presentationStates.size());
        return pagingBuilder.build();
    }

    @Override
    public void handleException(Exception exception, Optional<ShortSampleSink> image) {
        // Any partially received image is ignored; every failure takes the same path.
        fail(exception);
    }

    private void fail(Exception exception) {
        releaseSource();
        reportError(exception);
    }

    private void reportError(final Exception exception) {
        owner.threadChecker.invoke(new Runnable() {
            public void run() {
                // Clearing the pending index lets the next requestThumbnail or requestStack start
                // a new load after an error.
                owner.pendingIndex = Optional.absent();
                owner.callback.onError(exception);
            }
        });
    }

    private void releaseSource() {
        source.close();
        // After the source is closed, the owner's exit() cancels a no-op instead of this source.
        owner.currentRequest = Cancellable.NULL_INSTANCE;
    }

}
