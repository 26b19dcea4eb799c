/*
 * Connects one series view to one image dataset. The constructor builds an ActiveImageUpdater from
 * view-backed state and a dataset-backed load policy, and registers an update listener on the
 * dataset and a repaint listener for StringListEvent on the session. dispose undoes each of these.
 * On the event dispatch thread, image updates mark matching views as modified, fire quality events
 * and reload. Dataset completion reloads the views and may mark the study complete, and reader
 * errors become reported messages.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import MelvaVo.ErrorReporter;
import MelvaVo.Messages;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.ImageQualityEvent;
import Viewer.Event.ImageQualityStatus;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.ImageUpdateReason;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.J2cAbruptDisconnectException;

import java.text.MessageFormat;
import java.util.EventObject;

/**
 * Loads viewing area images on request, and updates their preloading info on status event.
 */
public class ViewingAreaController {
    final SeriesView viewport;
    final ImageDataset dataset;
    private final ActiveImageUpdater activeImageUpdater;
    /**
     * Created at field initialization with this, before the constructor body runs. The listener
     * only stores the reference.
     */
    private final DatasetUpdateListener updateListener = new DatasetUpdateListener(this);
    private final EventListener seriesListener;

    private final StatusUpdatable loadTracker;

    private final ViewerSession session;

    /**
     * Creates a new controller instance.
     *
     * @param viewer the series view
     * @param dataset the image dataset which represents the displayed study/series combination
     * @param loadTracker the load tracker, responsible for tracking the load status of a study
     */
    ViewingAreaController(final SeriesView viewer, final ImageDataset dataset,
                          final StatusUpdatable loadTracker) {
        viewport = viewer;
        this.dataset = dataset;
        // The dataset's source serves as the manager that both loads images and owns the active
        // image registry.
        this.activeImageUpdater = new ActiveImageUpdater(
                new ViewingAreaStateImpl(this),
                new DatasetLoadPolicy(this.dataset),
                this.dataset.getSource());
        this.loadTracker = loadTracker;
        this.dataset.getListeners().addListener(updateListener);
        this.seriesListener = createListener(this.dataset, viewport);
        // Kept so dispose removes the listener from the same session it was added to.
        session = viewport.getViewingArea().getMainFrame().getSession();
        session.addEventListener(Viewer.Event.StringListEvent.class, seriesListener);
    }

    private static EventListener createListener(
            final ImageDataset dataset,
            final SeriesView viewport) {
        return new SeriesRepaintListener(dataset, viewport);
    }

    /**
     * Enables or disables the loading of new images.
     *
     * @param enable <code>true</code> to enable updates
     */
    public void setUpdatesEnabled(boolean enable) {
        activeImageUpdater.setEnabled(enable);
    }

    public void refreshActiveImages() {
        activeImageUpdater.requestUpdate();
    }

    /**
     * Disposes of this controller.
     */
    void dispose() {
        // Order matters: the update listener is marked disposed first so queued tasks become
        // no-ops. It is then removed, and last the updater clears its active images and
        // unregisters.
        session.removeEventListener(Viewer.Event.StringListEvent.class, seriesListener);
        updateListener.dispose();
        dataset.getListeners().removeListener(updateListener);
        activeImageUpdater.dispose();
    }

    /**
     * Returns null when the view has no valid image. The id is returned as is when the view shows
     * this dataset. If the view's dataset resolves the image to this dataset, the id is mapped
     * through the view's dataset. Any other case throws IllegalStateException.
     */
    ImageId getImageId(final ImageView view) {
        final Viewer.Imaging.SliceDisplay.SliceRenderer renderer = view.getSliceDisplay();
        if (!renderer.hasValidImage()) {
            return null;
        }

        final ImageId id = renderer.getCurrentImageId();
        final ImageDataset viewDataset = view.getDataset();
        final ImageDataset referencedDataset = viewDataset.forImage(id);

        if (viewDataset == dataset) {
            return id;
        } else if (referencedDataset == dataset) {
            return viewDataset.mapImage(id);
        } else {
            throw new IllegalStateException(
                    "Neither the dataset nor referenced dataset of " + view + " matches " + this);
        }
    }

    void onImageUpdate(final Viewer.Imaging.Dataset.ImageUpdateEvent updateEvent) {
        // Clears active images first if every image in the area is now loaded.
        activeImageUpdater.releaseIfNotNeeded();

        boolean reloadViews = false;
        for (ImageView view : viewport.getImageViewsFor(this)) {
            final ImageId imageId = getImageId(view);
            // A null event image id applies to every view. Otherwise only views showing that id
            // are handled: with views showing A and B, an event for A marks only the first view.
            if ((updateEvent.getImageId() != null)
                    && (!updateEvent.getImageId().equals(imageId))) {
                continue;
            }

            view.getSliceDisplay().markSourceImageModified();
            // An UNKNOWN reason still marks the view and reloads, but fires no quality event.
            if (!updateEvent.getAction().equals(
                    Viewer.Imaging.Dataset.ImageUpdateReason.UNKNOWN)) {
                fireImageUpdate(imageId, updateEvent);
            }

            reloadViews = true;
        }

        if (reloadViews) {
            viewport.reloadAll();
        }
        // The zoom event fires even when no view matched.
        viewport.fireZoomEvent();
    }

    private void fireImageUpdate(final ImageId imageId,
                                 final ImageUpdateEvent updateEvent) {
        // Stays null for any reason other than QUALITY_REQUEST or QUALITY_REACHED, and is sent as
        // null.
        ImageQualityStatus status = null;
        final ImageUpdateReason action = updateEvent.getAction();
        if (action.equals(ImageUpdateReason.QUALITY_REQUEST)) {
            status = ImageQualityStatus.IMAGE_QUALITY_REQUEST;
        } else if (action.equals(ImageUpdateReason.QUALITY_REACHED)) {
            status = ImageQualityStatus.IMAGE_QUALITY_REACHED;
        }
        final String seriesInstanceUid = dataset.forImage(imageId).getStudySeries()
                .getSeriesInstanceUid();
        // The event carries the id mapped through this dataset, while the series UID comes from
        // the dataset that forImage resolves.
        final ImageId realImageId = dataset.mapImage(imageId);
        ExceptionDispatcher.getInstance().fireEvent(
                new ImageQualityEvent(this, seriesInstanceUid, realImageId, status));
    }

    /**
     * Views always reload; the study is checked for completion only when the load tracker reports
     * true.
     */
    final void onDatasetReady() {
        viewport.reloadAll();
        if (!loadTracker.updateStatus()) {
            return;
        }

        Study study = viewport.getSeriesInfo().getStudy();
        study.markCompleteIfReady();
        if (study.isComplete()) {
            viewport.getViewingArea().getMainFrame()
                    .fireEvent(new Viewer.Event.StudyKeyEvent(this, study));
        }
    }

    void showLoadError(final Throwable e) {
        final Series seriesInfo = dataset.getStudySeries();
        final String errorMessage1;
        final String errorMessage2;
        // The data source appears in both messages only when both the series and its data source
        // are non-null. The first message is localized and the second uses a fixed English
        // pattern.
        if ((seriesInfo != null) && (seriesInfo.getDataSource() != null)) {
            errorMessage1 = MessageFormat.format(
                    Messages.getMessage("DataSourceMediator.ErrorLoadingSeriesFromLocation.Message"),
                    dataset.getSeriesHeader().getSeriesInstanceUid(),
                    seriesInfo.getDataSource().toString());
            errorMessage2 = MessageFormat.format("Error loading series {0} from {1}",
                    dataset.getSeriesHeader().getSeriesInstanceUid(),
                    seriesInfo.getDataSource().toString());
        } else {
            errorMessage1 = MessageFormat.format(
                    Messages.getMessage("DataSourceMediator.ErrorLoadingSeriesNoLocation.Message"),
                    dataset.getSeriesHeader().getSeriesInstanceUid());
            errorMessage2 = MessageFormat.format("Error loading series {0}",
                    dataset.getSeriesHeader().getSeriesInstanceUid());
        }

        final ViewerSession session = viewport.getViewingArea().getMainFrame().getSession();
        // An abrupt disconnect is reported as a plain message without the throwable; every other
        // error is reported with it as MAJOR and NETWORK.
        if (e instanceof J2cAbruptDisconnectException) {
            ErrorReporter.getInstance().reportMessage(session, errorMessage1);
        } else {
            ErrorReporter.getInstance().reportThrowable(session, errorMessage1, errorMessage2, e,
                    NotificationSeverity.MAJOR, NotificationType.NETWORK, "IV_9");
        }
    }

    @Override
    public String toString() {
        return this.getClass().getName()
                + '@'
                + Integer.toHexString(this.hashCode())
                + "[ ViewingArea "
                + viewport.getViewingArea().getName()
                + ", SeriesView#" + viewport.getAbsoluteGridIndex()
                + ", " + dataset + " ]";
    }

    /**
     * Repaints the series view only when a StringListEvent names the same series UID as the
     * dataset header, which is read again on each event.
     */
    static final class SeriesRepaintListener implements EventListener {
        final ImageDataset dataset;
        final SeriesView seriesView;

        SeriesRepaintListener(ImageDataset dataset, SeriesView seriesView) {
            this.dataset = dataset;
            this.seriesView = seriesView;
        }

        @Override
        public void eventReceived(EventObject event) {
            if (event instanceof Viewer.Event.StringListEvent) {
                final Viewer.Event.StringListEvent e = (Viewer.Event.StringListEvent) event;

                String uid = this.dataset.getSeriesHeader().getSeriesInstanceUid();
                if (uid.equals(e.getSeriesInstanceUid())) {
                    this.seriesView.repaint();
                }
            }
        }
    }
}
