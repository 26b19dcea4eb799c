/*
 * Dataset for a key image series held as a list of DICOM objects, wrapped as a synchronized list
 * and shared with its KeyImageSeriesHeader. It exposes exactly one dataset, index 0, built by a
 * KeyImageSeriesBuilder and cached; on a DicomException it reports the error and returns an
 * ErrorDataset instead. Loading does nothing here: load returns false, no loads are pending and
 * the reader never counts as cached. Image requests and scale changes go through a
 * KeyImageWindowSetting applied to the cached dataset, with those calls synchronized on the
 * reader.
 */
package Viewer.KeyImage;

import FileUtilities.DirectoryLock;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import MelvaVo.ErrorReporter;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ErrorDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class KeyImageSeriesReader extends AbstractSeriesDataset {

    private final ViewerSession session;
    private final DatasetLoaderManager loader;

    final List<DicomObject> images;

    private final DataSource dataSource;
    private KeyImageWindowSetting windowSetting;
    private KeyImageSeriesBuilder seriesReader;

    public KeyImageSeriesReader(
            ViewerSession session,
            DatasetLoaderManager loader,
            List<DicomObject> images,
            DataSource dataSource) {

        this.windowSetting = new KeyImageWindowSetting();
        this.session = session;
        this.loader = loader;
        // The synchronized wrapper is a view over the caller's list, so changes made through
        // either one show in both, and single add and get calls from the header and the reader do
        // not interleave.
        this.images = Collections.synchronizedList(images);
        this.initialize(new KeyImageSeriesHeader(this), SeriesSplittingPolicies.NO_SERIES_SPLITTING_POLICY);
        this.dataSource = dataSource;
    }

    @Override
    protected synchronized ImageDataset createReader(DirectoryLock lock, int i) {
        // Only index 0 exists; any other index throws. Each call builds a new
        // KeyImageSeriesBuilder, replaces the previous one, and caches the resulting series as
        // reader 0 so that getCurrentDataset can reach it later.
        if (i != 0) {
            throw new ArrayIndexOutOfBoundsException("Index must be zero");
        } else {
            this.logDebug("KeyImageSeriesReader.createDataset(): building a KeyImageSeries object");
            this.seriesReader = new KeyImageSeriesBuilder(this, this.dataSource, this.session, this.loader);

            try {
                KeyImageSeries keyImageSeries = this.seriesReader.getKeyImageSeries(this.windowSetting);
                this.cacheReader(keyImageSeries);
                return keyImageSeries;
            } catch (DicomException e) {
                // On failure the message is logged and reported to the user with the series UID as
                // a major data error, and an ErrorDataset is returned so the caller still receives
                // a dataset.
                String message = KeyImageMessages.getString("KeyImageSeriesReader.FailedToCreateKeyImageSeries.Notification.Message");
                this.logErrorWithCause(message, e);
                String userMsg = String
                        .format(KeyImageMessages.getString("KeyImageSeriesReader.UnableToLoadPrSeries.User.Message"), new Object[]{this
                                .getSeriesUid()});
                ErrorReporter.getInstance().report(this.session, userMsg, message + ": " + e, NotificationSeverity.MAJOR,
                        NotificationType.DATA_ERROR, "IV_6");
                return new ErrorDataset(this.getSeriesHeader(), "Unable to load PR series");
            }
        }
    }

    @Override
    public int getNumberOfDatasets() {
        return 1;
    }

    @Override
    public int getNumberOfDatasetImages(int index) {
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        } else {
            return this.images.size();
        }
    }

    @Override
    protected synchronized void onDatasetLoaded(int index) {
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException(index);
        } else {
            // Once dataset 0 has loaded, the builder stops listening; the null check covers a
            // builder already dropped by clearSeriesReader.
            if (this.seriesReader != null) {
                this.seriesReader.stopListening();
            }
        }
    }

    /**
     * Synchronized like createReader and onDatasetLoaded, so dropping the builder cannot
     * interleave with building it or stopping it.
     */
    synchronized void clearSeriesReader() {
        this.seriesReader = null;
    }

    DicomObject getDicomObject(int imageIndex) {
        return images.get(imageIndex);
    }

    @Override
    public boolean load(Object requestor, Set<ImageId> imageIds, ActiveImagePriority priority, boolean forceLoad) {
        return false;
    }

    @Override
    public boolean hasPendingLoads() {
        return false;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void releaseImage(ImageId imageId) {
        // do nothing
    }

    @Override
    public void disable() {
        // nothing to disable for key image series
    }

    @Override
    public void enable() {
        // nothing to enable for key image series
    }

    /**
     * The image id's series header index selects the DICOM object, and an index out of range
     * throws from the list; the snapshot is tied to the session's current user.
     */
    ImageSnapshot getImage(ImageId imageId) throws DicomException {
        int index = imageId.getSeriesHeaderIndex();
        DicomObject dcmObj = images.get(index);
        return new ImageSnapshot(this.session.getCurrentUser(), dcmObj);
    }

    private ImageDataset getCurrentDataset() {
        return getCachedReader(0);
    }

    @Override
    public synchronized void requestImage(ImageId imageId) {
        windowSetting.markKeyImage(imageId, getCurrentDataset());
    }

    /**
     * The window setting keeps this scale, so later calls to getScale return it unchanged.
     */
    @Override
    public synchronized void setScale(double scale) {
        windowSetting.applyThreshold(scale, getCurrentDataset());
    }

    /**
     * Without a kept scale, the result is the largest per-image scale below 1, or 1 if there is
     * none; e.g. scales 0.5, 2 and 0.3 give 0.5, and scales that are all 1 or above give 1.
     */
    @Override
    public synchronized double getScale() {
        return windowSetting.computeThreshold(getCurrentDataset());
    }

}
