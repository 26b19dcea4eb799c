/*
 * Supplies the dataset for one series key. Each get looks up the series, registers it with the
 * view session and returns its dataset for the key's series number.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewSessionBase;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.SeriesKey;
import Viewer.StudyInfo.SeriesSet;

import com.google.common.base.Supplier;

final class StudyDatasetSupplier implements Supplier<ImageDataset> {
    final SeriesSet studyInfo;
    final SeriesKey study;
    final ViewSessionBase session;

    StudyDatasetSupplier(SeriesSet studyInfo, SeriesKey study,
            ViewSessionBase session) {
        this.studyInfo = studyInfo;
        this.study = study;
        this.session = session;
    }

    @Override
    public ImageDataset get() {
        return loadDataset();
    }

    public ImageDataset loadDataset() {
        final Series series = studyInfo.getSeries(study.getSeriesUid());
        // The series is added to the session on every get, and the finally releases its view
        // reference even if adding throws.
        if (series != null) try {
            session.addSeries(series);
        } finally {
            series.releaseViewReference();
        }

        // Without a series or a series reader, the shared default dataset is returned.
        if (series != null && series.hasSeriesReader()) {
            return series.getDataset(study.getSeriesNumber());
        }
        return DatasetDefaults.getInstance();
    }
}
