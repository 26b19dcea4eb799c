/*
 * Builds and keeps the list of thumbnail items shown for one series, and rebuilds it when the
 * series' availability or its thumbnail data changes. A ManagedThumbnailProvider is shared through
 * a resource stored on the series. The controller registers a completion listener on it, and each
 * completion or availability change calls refresh, which rebuilds the items and then notifies the
 * Refreshable. Unless the series is ONLINE, a single message item shows its status; once online,
 * each descriptor from the provider becomes an image thumbnail, a message item or nothing. dispose
 * removes the listener from the shared provider.
 */
package com.syrobex.viewer.thumbnails;

import static com.syrobex.viewer.thumbnails.ThumbnailLocalization.localize;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.SeriesImageSetFactory;

import Viewer.Preferences.DateStringFormatter;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.Series;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.thumbnails.SeriesAvailabilityEntry.SeriesAvailability;
import com.syrobex.viewer.thumbnails.provider.CancellableLoader;
import com.syrobex.viewer.thumbnails.provider.CompletionListener;
import com.syrobex.viewer.thumbnails.provider.CompositeThumbnailProvider;
import com.syrobex.viewer.thumbnails.provider.ConnectionParameterSource;
import com.syrobex.viewer.thumbnails.provider.ManagedThumbnailProvider;
import com.syrobex.viewer.thumbnails.provider.StudyInfoResolver;
import com.syrobex.viewer.thumbnails.provider.ThumbnailCache;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;

import java.text.MessageFormat;

public class ThumbnailSeriesController {
    private static final String unknownLocationLabel =
            localize("ThumbnailSeriesController.UnknownLocation.Label");
    private static final String offlineLabel = localize("ThumbnailSeriesController.OfflineImages.Label");
    private static final String retrievingLabel = localize("ThumbnailSeriesController.Retrieving.Label");
    private static final String thumbnailErrorLabel =
            localize("ThumbnailSeriesController.Thumbnail.Loading.Error.Ui.Label");
    private static final String loadErrorMessage = "Unable to load thumbnails for series: ";
    final Viewer.StudyInfo.Series series;
    private final SeriesSplittingPolicy splittingPolicy;
    private final SeriesImageSetFactory viewer;
    private final CancellableLoader thumbnailFactory;
    private final StudyInfoResolver thumbnailSource;
    private final SessionPreferences preferences;
    private final ConnectionParameterSource connectionParameterSource;
    private final EventDispatcher eventDispatcher;
    private final ThumbnailPopupManager popupManager;
    private final ViewRegistry thumbnailMediator;
    private final Refreshable refreshListener;

    private final CompletionListener providerListener;
    private final ManagedThumbnailProvider thumbnailProvider;
    private final ThumbnailSettings thumbnailPolicy;

    /**
     * Replaced as a whole on each refresh; getThumbnails hands out whichever immutable list is
     * current.
     */
    private ImmutableList<ThumbnailItem> thumbnails = ImmutableList.of();
    private SeriesAvailability availability;
    /**
     * Holds the availability from before the last change, so a series that has just moved from
     * RETRIEVING to ONLINE can still show the retrieving label while it has no descriptors.
     */
    private SeriesAvailability previousAvailability;
    /**
     * Set by dispose and read by the provider listener, which then skips refresh for completions
     * that arrive late.
     */
    boolean disposed = false;
    private final DeIdentificationManager deIdentificationManager;

    ThumbnailSeriesController(Series series,
            SeriesAvailability location,
            SeriesSplittingPolicy splittingPolicy,
            SeriesImageSetFactory viewer,
            CancellableLoader thumbnailFactory,
            StudyInfoResolver thumbnailSource,
            SessionPreferences preferences,
            PrivilegeChecker privilegeChecker,
            ConnectionParameterSource connectionParameterSource,
            EventDispatcher deIdExecutionDispatcher,
            EventDispatcher eventDispatcher,
            ThumbnailPopupManager popupManager,
            ViewRegistry thumbnailMediator,
            Refreshable refreshListener,
            ThumbnailSettings thumbnailPolicy,
            DeIdentificationManager deIdentificationManager) {
        this.deIdentificationManager = deIdentificationManager;
        this.series = Preconditions.checkNotNull(series);
        this.availability = location;
        this.previousAvailability = location;
        this.splittingPolicy = splittingPolicy;
        this.viewer = viewer;
        this.thumbnailFactory = thumbnailFactory;
        this.thumbnailSource = thumbnailSource;
        this.preferences  = preferences;
        this.eventDispatcher = eventDispatcher;
        this.popupManager = popupManager;
        this.thumbnailMediator = thumbnailMediator;
        this.refreshListener = Preconditions.checkNotNull(refreshListener);
        this.connectionParameterSource = Preconditions.checkNotNull(connectionParameterSource);
        // The listener has to exist before it is registered on the provider two lines below.
        this.providerListener = createProviderListener();
        // Reuses a provider already stored on the series, in which case the
        // deIdExecutionDispatcher and privilegeChecker passed here go unused.
        this.thumbnailProvider = getOrCreateProvider(deIdExecutionDispatcher, privilegeChecker);
        thumbnailProvider.addListener(providerListener);
        // Assigned before createThumbnails because every item built there receives
        // thumbnailPolicy.
        this.thumbnailPolicy = thumbnailPolicy;

        this.thumbnails = createThumbnails();
    }

    private ImmutableList<ThumbnailItem> createThumbnails() {
        // For UNKNOWN, OFFLINE and RETRIEVING, one message item shows the status and the provider
        // is not asked for descriptors; getStatusLabel throws for any other value.
        if (availability != SeriesAvailability.ONLINE) {
            return ImmutableList.of(createMessageThumbnail(getStatusLabel()));
        }
        ImmutableList<ThumbnailDescriptor> descriptors = thumbnailProvider.getDescriptors();
        if (descriptors.isEmpty()) {
            // For example, setAvailability(ONLINE) after RETRIEVING with no descriptors yet gives
            // the retrieving label, while the same empty list after UNKNOWN or OFFLINE gives one
            // blank item.
            if (previousAvailability == SeriesAvailability.RETRIEVING) {
                return ImmutableList.of(createMessageThumbnail(retrievingLabel));
            } else {
                return ImmutableList.of(createEmptyThumbnail());
            }
        }
        return createThumbnails(descriptors);
    }

    private String getStatusLabel() {
        switch (availability) {
        case UNKNOWN:
            return unknownLocationLabel;
        case OFFLINE:
            return offlineLabel;
        case RETRIEVING:
            return retrievingLabel;
        default:
            throw new IllegalStateException();
        }
    }

    private ThumbnailItem createMessageThumbnail(String label) {
        return new ThumbnailPanelView(series, label, thumbnailPolicy);
    }

    /**
     * Each descriptor maps to at most one item, in order. For example, descriptors [error,
     * NO_IMAGES, image] give two items: an error message and an image thumbnail. If every
     * descriptor is NO_IMAGES the list comes out empty, unlike the no-descriptor case, which
     * yields one blank item.
     */
    private ImmutableList<ThumbnailItem> createThumbnails(ImmutableList<ThumbnailDescriptor> descriptors) {
        ImmutableList.Builder<ThumbnailItem> thumbnails = ImmutableList.builder();
        for (ThumbnailDescriptor descriptor : descriptors) {
            if (descriptor.isError()) {
                thumbnails.add(createMessageThumbnail(thumbnailErrorLabel));
            } else if (descriptor.getType() == ThumbnailType.UNKNOWN) {
                thumbnails.add(createMessageThumbnail(localize("ThumbnailSeriesController.Loading.ThumbnailView.Message")));
            } else if (descriptor.getType() == ThumbnailType.NO_IMAGES) {
                DebugUtilities.printTrace(MessageFormat.format(
                        "ThumbnailSeriesController: series [{0}] has no images. It will not have a thumbnail.",
                        series.getSeriesInstanceUid()));
            } else {
                thumbnails.add(createThumbnail(descriptor));
            }
        }
        return thumbnails.build();
    }

    private ThumbnailItem createThumbnail(ThumbnailDescriptor descriptor) {
        ThumbnailView listener = new ThumbnailView(thumbnailProvider, thumbnailMediator, descriptor, thumbnailPolicy);
        ImageThumbnail thumbnail = new ImageThumbnail(descriptor.getImageId(), series, eventDispatcher,
                getThumbnailOptions(), listener, deIdentificationManager);
        // Only image thumbnails get drag support; message and blank items do not.
        DatasetDragSupport.enableDragging(thumbnail, thumbnailFactory, popupManager);
        return thumbnail;
    }

    /** The provider is shared per series, so it is stored as a resource on the series. */
    private ManagedThumbnailProvider getOrCreateProvider(EventDispatcher deIdExecutionDispatcher, PrivilegeChecker privilegeChecker) {
        ManagedThumbnailProvider provider = series.getResource(ManagedThumbnailProvider.class);
        // The value returned by putResource is used as the provider, so this controller listens to
        // whatever the series ends up storing.
        if (provider == null) {
            provider = series.putResource(ManagedThumbnailProvider.class, createProvider(deIdExecutionDispatcher, privilegeChecker));
        }
        return provider;
    }

    private ManagedThumbnailProvider createProvider(EventDispatcher deIdExecutionDispatcher, PrivilegeChecker privilegeChecker) {
        ThumbnailProviderSupplier delegateSupplier = new ThumbnailProviderSupplier(preferences, series);
        return new CompositeThumbnailProvider(series, splittingPolicy, viewer, thumbnailFactory, thumbnailSource,
                                                        new ThumbnailCache(), delegateSupplier,
                                                        connectionParameterSource, privilegeChecker, deIdExecutionDispatcher);
    }


    private ThumbnailItem createEmptyThumbnail() {
        return new ThumbnailPanelView(series, "", thumbnailPolicy);
    }

    private CompletionListener createProviderListener() {
        return new CompletionListener() {
            @Override
            public void onComplete() {
                // The thread check runs first, and completions after dispose are then ignored,
                // because the shared provider can outlive this controller.
                EventQueueUtilities.ensureEventDispatcherThread();
                if (disposed) {
                    return;
                }
                refresh();
            }

            @Override
            public void onError(Exception exception) {
                // Errors are only logged and no refresh follows, so the items built last stay
                // shown.
                Log.logException(loadErrorMessage + series.getSeriesInstanceUid(), exception);
            }
        };
    }

    /**
     * Old items get refresh() before the list is replaced, and the new list is built from the
     * current availability and descriptors. The Refreshable is notified last, so getThumbnails
     * already returns the new list when it reacts.
     */
    final void refresh() {
        disposeThumbnails();
        thumbnails = createThumbnails();
        refreshListener.refresh();
    }

    private void disposeThumbnails() {
        for (ThumbnailItem item : thumbnails) {
            item.refresh();
        }
    }

    public ImmutableList<ThumbnailItem> getThumbnails() {
        return thumbnails;
    }


    private DateStringFormatter getThumbnailOptions() {
        return preferences.getDateFormatter();
    }

    public void setAvailability(SeriesAvailability availability) {
        // Repeating the current availability does nothing, so previousAvailability keeps the real
        // prior state that the retrieving-label choice depends on.
        if (this.availability == availability) {
            return;
        }
        previousAvailability = this.availability;
        this.availability = availability;
        refresh();
    }

    public void dispose() {
        disposeThumbnails();
        // The provider lives on the series, so without removing the listener it would keep calling
        // back into this controller.
        thumbnailProvider.removeListener(providerListener);
        disposed = true;
    }
}
