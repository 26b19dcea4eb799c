/*
 * Drives thumbnail streaming for one series. It groups the dataset images of each series image
 * under a thumbnail key, keeps each group in sorted order together with the image currently chosen
 * for the key, and asks the image source for the chosen images. Requested frames set the starting
 * choices, other keys start from a middle image, and stackThumbnail steps a key through its group.
 * A refresh task, armed by setActive and by stacking, requests the keys the configuration selects
 * while nothing is requested yet. The constructor and the study info callbacks check the
 * dispatcher thread, and exit stops the refresh and closes the source.
 */
package MelvaVo;

import Viewer.StudyInfo.ImageGeometry;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.imagesource.SeriesImageHandler;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;
import com.syrobex.lib.imaging.imagesource.SeriesImageSource;
import com.syrobex.lib.imaging.imagesource.UndersamplingImageReceiver;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ImageKey;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;
import com.syrobex.viewer.thumbnails.provider.PagingSettings;
import com.syrobex.viewer.thumbnails.provider.PagingSettingsBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Sets.difference;
import static com.google.common.collect.Sets.newHashSet;
import static com.syrobex.tools.lib.math.RangeUtilities.clamp;
import static com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType.UNKNOWN;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

public class ImageStreamingState extends SeriesTaskBase
{
    private static final String streamName = "Image Streaming";
    /**
     * Delay used by scheduleIdleCheck; because await only extends, this can push a pending refresh
     * later but never bring it forward.
     */
    private static final long idleTimeoutSeconds = 5;

    final InvokerPolicy dispatcher;
    final ThumbnailListener thumbnailSink;
    final boolean mammographyEnabled;
    final SeriesImageSet seriesData;
    final SeriesImageSource imageSource;
    /**
     * Keys already sent to the image source. The whole set is resent whenever it gains a key, and
     * a non-empty set stops the refresh task from calling refreshImages.
     */
    final Set<ImageKey> requestedImages = newHashSet();
    final ScheduledTask refreshTask;

    private ImmutableList<ThumbnailDescriptor> thumbnails = ImmutableList.of();
    ImmutableMap<ImageId, ThumbnailDescriptor> thumbnailByImage;
    /**
     * For each thumbnail key, its dataset images in DatasetImageComparator order; stacking moves
     * along this list.
     */
    private ImmutableListMultimap<ImageKey, ImageId> imagesByThumbnail;
    /**
     * Currently chosen image per key. It is never cleared, so a rebuild keeps earlier choices and
     * only fills keys that lack one.
     */
    final Map<ImageKey, ImageId> imageByThumbnail = new HashMap<>();

    /**
     * Set by exit so that a refresh already posted to the dispatcher does nothing afterwards.
     */
    private boolean closed = false;

    public ImageStreamingState(
            PrivilegeChecker privilegeChecker,
            StateMachine<ConnectionState> stateMachine,
            StateFactory stateFactory,
            InvokerPolicy dispatcher,
            ThumbnailListener thumbnailSink,
            ColourMapSettings colourMapSettings,
            TaskScheduler scheduler,
            SeriesImageSet seriesData,
            SeriesImageSourceHolder imageSourceHolder,
            Iterable<ImageFrameRef> requestedImages)
    {
        super(stateMachine, stateFactory);

        // The thread check comes first, so construction off the dispatcher fails before any
        // receiver is registered.
        dispatcher.checkThread();
        this.dispatcher = checkNotNull(dispatcher);
        this.thumbnailSink = checkNotNull(thumbnailSink);

        mammographyEnabled = privilegeChecker.hasPrivilege(PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES);
        // The refresh task is armed later, through await calls from setActive and stackThumbnail.
        refreshTask = scheduler.schedule(createRefreshTask());

        this.seriesData = checkNotNull(seriesData);
        // The registered receiver passes images to a ThumbnailImageHandler bound to this state,
        // wrapped in an UndersamplingImageReceiver.
        imageSource = imageSourceHolder.registerReceiver(createReceiver(colourMapSettings));

        // Runs last because it reads seriesData and pushes headers to thumbnailSink, both assigned
        // above.
        initialize(requestedImages);
    }

    public void setActive(boolean active)
    {
        // This call always arms the refresh for the series' elapsed time; an active state also
        // arms the idle check. Since await only extends, the later of the two deadlines is the one
        // that stands.
        refreshTimeout();

        if(active)
            scheduleIdleCheck();
    }

    private SeriesImageReceiver createReceiver(ColourMapSettings colourMapSettings)
    {
        KeyImageSourceFactory keyImageSourceFactory = new KeyImageSourceFactory();
        SeriesImageHandler<ShortSampleSink> thumbnailReceiver = new ThumbnailImageHandler(this, colourMapSettings);

        return new UndersamplingImageReceiver<>(keyImageSourceFactory, thumbnailReceiver);
    }

    private void scheduleIdleCheck()
    {
        refreshTask.await(idleTimeoutSeconds, SECONDS);
    }

    final void refreshTimeout()
    {
        long elapsedTime = seriesData.getElapsedTime();
        // A zero elapsed time leaves the refresh task untouched; 1500 ms, for example, becomes
        // await(1500, MILLISECONDS).
        if(elapsedTime == 0)
            return;

        refreshTask.await(elapsedTime, MILLISECONDS);
    }

    private Runnable createRefreshTask()
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // The scheduler thread only posts the work. The refresh itself runs on the
                // dispatcher, where this state's collections are read and changed.
                dispatcher.invoke(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only refresh while no thumbnails have been requested.
                        if(!requestedImages.isEmpty())
                            return;

                        refreshImages();
                    }
                });
            }
        };
    }

    @Override
    public String getName()
    {
        return streamName;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getInitialThumbnails()
    {
        return thumbnails;
    }

    @Override
    public void requestThumbnails(ImmutableSet<ImageKey> keys)
    {
        // addAll returns false when every key is already requested, including for an empty set, so
        // nothing is resent. Every key in requestedImages needs an entry in imageByThumbnail,
        // because a null id makes the set builder throw NullPointerException.
        if(!requestedImages.addAll(keys))
            return;

        ImmutableSet.Builder<ImageId> builder = ImmutableSet.builder();
        for(ImageKey key : requestedImages)
            builder.add(imageByThumbnail.get(key));

        imageSource.requestImages(builder.build());
    }

    @Override
    public void stackThumbnail(ImageKey key, int delta)
    {
        // Example: a key with images [a, b, c, d] currently on b, with delta 2, moves to d.
        // Removing the key first lets requestThumbnails treat it as new and resend it.
        if(advanceImage(key, delta))
        {
            requestedImages.remove(key);
            requestThumbnails(ImmutableSet.of(key));
            scheduleIdleCheck();
        }
    }

    private boolean advanceImage(ImageKey key, int delta)
    {
        // The key must already have a current image that appears in its group; otherwise pickImage
        // fails its checkState with IllegalStateException.
        ImageId old = imageByThumbnail.get(key);
        ImageId newImage = pickImage(old, imagesByThumbnail.get(key), delta);
        imageByThumbnail.put(key, newImage);

        return !old.equals(newImage);
    }

    private static ImageId pickImage(ImageId old, ImmutableList<ImageId> images, int delta)
    {
        int index = images.indexOf(old);
        checkState(index >= 0);
        // The clamp keeps the index between the first and last image, so a delta that overshoots
        // stops at the end of the list.
        return images.get(clamp(index + delta, 0, images.size() - 1));
    }

    final void refreshImages()
    {
        if(closed)
            return;

        // The configuration chooses keys from the descriptors and the current image map; only keys
        // not yet requested lead to a new request.
        requestThumbnails(getConfiguration().selectKeys(thumbnails, buildImageMap()));
    }

    @Override
    public ImmutableMap<ImageKey, PersistentImageId> getImageIdMap()
    {
        return buildImageMap();
    }

    private ImmutableMap<ImageKey, PersistentImageId> buildImageMap()
    {
        ImmutableMap.Builder<ImageKey, PersistentImageId> builder = ImmutableMap.builder();
        // The map is built fresh on each call from the current choices, converting every ImageId
        // to its persistent id through the series value accessor.
        for(Map.Entry<ImageKey, ImageId> element : imageByThumbnail.entrySet())
        {
            ImageKey key = element.getKey();
            ImageId id = element.getValue();
            ImageDicomValueAccessor valueAccessor = seriesData.getValueAccessor(id);
            builder.put(key, SeriesThumbnailMapper.toPersistentImageId(valueAccessor));
        }

        return builder.build();
    }

    @Override
    public void onStudyInfoUpdated(ImmutableMap<PersistentImageId, ImageGeometry> persistentImageIdToGeometry)
    {
        dispatcher.checkThread();
        // Only the image map is replaced here; thumbnails and choices stay as they are until a
        // removal triggers rebuildThumbnails.
        seriesData.replaceImageMap(persistentImageIdToGeometry);
    }

    @Override
    public void onStudyInfoRemoved(ImmutableMap<PersistentImageId, ImageGeometry> persistentImageIdToGeometry)
    {
        dispatcher.checkThread();
        seriesData.replaceImageMap(persistentImageIdToGeometry);
        rebuildThumbnails();
    }

    final void rebuildThumbnails()
    {
        // Only descriptors of a known type count, so a key whose descriptor changes from UNKNOWN
        // to known is treated as new.
        ImmutableSet<ImageKey> oldKeys = collectThumbnailKeys(thumbnails);

        // No frames are requested on a rebuild, so existing choices stay and only keys without a
        // choice get a middle image.
        initialize(ImmutableList.<ImageFrameRef>of());

        // Example: known keys {A, B} before and {A, B, C} after give a request for C only.
        Sets.SetView<ImageKey> changedKeys = difference(collectThumbnailKeys(thumbnails), oldKeys);
        requestThumbnails(changedKeys.immutableCopy());

        // The sink is told after initialize has pushed the headers and the newly known keys have
        // been requested.
        thumbnailSink.onStarted();
    }

    private static ImmutableSet<ImageKey> collectThumbnailKeys(ImmutableList<ThumbnailDescriptor> thumbnails)
    {
        ImmutableSet.Builder<ImageKey> builder = ImmutableSet.builder();
        for(ThumbnailDescriptor thumbnail : thumbnails)
            if(thumbnail.getType() != UNKNOWN)
                builder.add(thumbnail.getImageId());

        return builder.build();
    }

    private static ImmutableMap<ImageKey, ImageId> mapRequestedImages(
            Iterable<ImageFrameRef> requestedImages,
            SeriesHeader header,
            SeriesToDatasetMap map,
            ImmutableListMultimap<ImageKey, ImageId> imagesByThumbnail,
            ImmutableMap<ImageId, ThumbnailDescriptor> thumbnailByImage)
    {
        ImmutableMap.Builder<ImageKey, ImageId> builder = ImmutableMap.builder();
        for(ImageFrameRef requested : requestedImages)
        {
            ImageId imageId = header.findImageId(requested.getImageId());
            // References whose image is not in the dataset map are skipped; their key then gets a
            // representative in initialize.
            if(ThumbnailDescriptorFactory.isNotInMap(map, imageId))
                continue;

            // The frame index is an offset from the requested image within its key's group: for
            // [a, b, c], image b with frame index 1 selects c. Two references under the same key
            // make build throw IllegalArgumentException for the duplicate key.
            ImmutableList<ImageId> images = imagesByThumbnail.get(thumbnailByImage.get(imageId).getImageId());
            ImageKey key = thumbnailByImage.get(imageId).getImageId();
            builder.put(key, pickImage(imageId, images, requested.getFrameIndex()));
        }

        return builder.build();
    }

    private void initialize(Iterable<ImageFrameRef> requestedImages)
    {
        // Order matters here: descriptors and groups come first, then the image-to-descriptor
        // index built from both, then the requested frames, and last the representatives for keys
        // still missing a choice, so a requested frame takes precedence over the default.
        thumbnails = ThumbnailDescriptorFactory.createThumbnailDescriptors(
                seriesData.getImageIds(),
                seriesData.getHeader(),
                seriesData.getDatasetMap());

        imagesByThumbnail = groupImagesByThumbnail(
                seriesData.getImageIds(),
                seriesData.getHeader(),
                seriesData.getDatasetMap());

        thumbnailByImage = indexImagesByDescriptor(imagesByThumbnail, thumbnails);

        imageByThumbnail.putAll(mapRequestedImages(
                requestedImages,
                seriesData.getHeader(),
                seriesData.getDatasetMap(),
                imagesByThumbnail,
                thumbnailByImage));

        ImmutableSet<ImageKey> representativeKeys = difference(
                collectKeys(thumbnails),
                imageByThumbnail.keySet())
                    .immutableCopy();

        // Keys whose group is empty get no entry at all.
        imageByThumbnail.putAll(pickRepresentatives(
                representativeKeys, imagesByThumbnail));

        pushSeriesHeaders();
    }

    private static ImmutableListMultimap<ImageKey, ImageId> groupImagesByThumbnail(
            ImmutableSet<PersistentImageId> persistentIds,
            SeriesHeader header,
            SeriesToDatasetMap datasetMap)
    {
        ImmutableListMultimap.Builder<ImageKey, ImageId> builder = ImmutableListMultimap.builder();
        for(PersistentImageId persistent : persistentIds)
        {
            ImageId imageId = header.findImageId(persistent);
            if(ThumbnailDescriptorFactory.isNotInMap(datasetMap, imageId))
                continue;

            List<ImageId> associated = new ArrayList<>(datasetMap.getDatasetImageIds(imageId));
            // Sorting fixes the order that frame offsets and stacking deltas move through.
            Collections.sort(associated, new DatasetImageComparator(header));
            ImageKey key = ImageKey.of(persistent);
            builder.putAll(key, ImmutableList.copyOf(associated));
        }

        return builder.build();
    }

    private static ImmutableMap<ImageId, ThumbnailDescriptor> indexImagesByDescriptor(
            ImmutableListMultimap<ImageKey, ImageId> imagesByThumbnail,
            ImmutableList<ThumbnailDescriptor> thumbnails)
    {
        ImmutableMap.Builder<ImageId, ThumbnailDescriptor> builder = ImmutableMap.builder();
        // Each image maps to the descriptor of the key it is grouped under; an image listed under
        // two descriptors' keys would make build throw IllegalArgumentException for the duplicate.
        for(ThumbnailDescriptor thumbnail : thumbnails)
            for(ImageId imageId : imagesByThumbnail.get(thumbnail.getImageId()))
                builder.put(imageId, thumbnail);
        return builder.build();
    }

    private void pushSeriesHeaders()
    {
        // Sends paging settings for every series image id, whether or not that image has a
        // thumbnail.
        for(PersistentImageId id : seriesData.getImageIds())
        {
            ImageKey imageId = ImageKey.of(id);
            PagingSettings settings = getBitmapInfo(id);
            thumbnailSink.onImageUpdated(imageId, settings);
        }
    }

    PagingSettings getBitmapInfo(PersistentImageId id)
    {
        PagingSettingsBuilder builder = new PagingSettingsBuilder();
        ImageGeometry geometry = seriesData.getImage(id);
        // Paging is enabled for compressed images, and the page size equals the column count, so
        // 512 columns gives pages of 512.
        builder.setEnabled(geometry.isCompressed());
        builder.setPageSize(geometry.getColumns());
        return builder.build();
    }

    private static ImmutableMap<ImageKey, ImageId> pickRepresentatives(ImmutableSet<ImageKey> keys,
            ImmutableListMultimap<ImageKey, ImageId> imagesByThumbnail)
    {
        ImmutableMap.Builder<ImageKey, ImageId> builder = ImmutableMap.builder();
        for(ImageKey key : keys)
        {
            ImmutableList<ImageId> associated = imagesByThumbnail.get(key);
            // An empty group is skipped, which leaves that key without a current image.
            if(associated.isEmpty())
                continue;

            builder.put(key, ImagePicker.middleImage(associated));
        }

        return builder.build();
    }

    private static ImmutableSet<ImageKey> collectKeys(ImmutableList<ThumbnailDescriptor> thumbnails)
    {
        ImmutableSet.Builder<ImageKey> builder = ImmutableSet.builder();
        for(ThumbnailDescriptor thumbnail : thumbnails)
            builder.add(thumbnail.getImageId());

        return builder.build();
    }

    @Override
    public void exit()
    {
        // run cancels any pending refresh before the source closes; closed then blocks refreshes
        // that were already posted.
        refreshTask.run();
        imageSource.close();
        closed = true;
    }

}
