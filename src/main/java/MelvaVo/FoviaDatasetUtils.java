package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;
import Viewer.View3D.Fovia.SeriesImageInfo;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * This class provides several static utility methods to make access to Fovia object instances easier and
 * consistent.
 */
public class FoviaDatasetUtils {

    /**
     * Tests whether the object passed to this method has presentation bins associated with it. The validity
     * of this data is not determined, rather if the tests needed to collect this data turn out positive when
     * running over the given {@code DicomObject}, this method will respond positively.
     *
     * @param object the object to check the applicability of.
     * @return {@code true} if this object possibly has presentation bins, or
     *         {@code false} if this object does not have any presentation bins associated to it.
     * @throws DicomException when an error is encountered extracting information from the given {@code
     *                        object}.
     */
    public static boolean hasPresentationBins(DicomObject object) throws DicomException {
        return new AdvancedVisualizationAttributes(object).hasPresentationBins();
    }

    /**
     * Tests whether the object passed to this method belongs to a reformatted object, that is, it does
     * have a source Series UID associated to it. The validity of this data is not determined, rather if the
     * tests needed to collect this data turn out positive when running over the given {@code DicomObject},
     * this method will respond positively.
     *
     * @param object the object to check the applicability of.
     * @return {@code true} if this object possibly represents a reformatted view, or
     *         {@code false} if this object has no source Series UID.
     * @throws DicomException when an error is encountered extracting information from the given {@code
     *                        object}.
     */
    public static boolean isReformatted(DicomObject object) throws DicomException {
        return new AdvancedVisualizationAttributes(object).getOriginalDatasetSeriesUid() != null;
    }

    /**
     * Tries to find a single dataset of a given type in the open series of a given frame. This can be
     * restricted by adjusting the given {@link DatasetMatcher} instance. If no objects are found that
     * match the given {@code matcher} instance, this method returns {@code null}.
     *
     * @param frame the frame that is being searched for datasets matching the given {@code matcher}.
     * @param matcher the object that defines which kind of datasets are searched for.
     * @param <T> the type of dataset that should be searched for.
     * @return a single such dataset or {@code null} if none was found.
     */
    public static  <T> T findDataset(ViewingFrame frame, DatasetMatcher<T> matcher) {
        // Only dataset 0 of each series is tested, and the first match in series order wins.
        for (Series series : frame.getSession().getSeriesList()) {
            ImageDataset dataset = series.getDataset(0);
            if (matcher.matches(dataset)) {
                return matcher.extract(dataset);
            }
        }

        return null;
    }

    /**
     * seriesUid becomes the descriptor's source name. Only the SOP range and the algorithm are
     * carried in the info.
     */
    public static ResliceDescriptor createDescriptor(String seriesUid, DicomObject object)
            throws DicomException {
        AdvancedVisualizationAttributes attributes = new AdvancedVisualizationAttributes(object);
        String firstSopUid = attributes.getSourceFirstSopUid();
        String lastSopUid = attributes.getSourceLastSopUid();
        String algorithm = attributes.getCreationAlgorithm();

        SeriesImageInfo info = new SeriesImageInfo(null, null, firstSopUid, lastSopUid, algorithm, 0);
        return new ResliceDescriptor(object, seriesUid, info);

    }

    /**
     * Creates a matcher for any dataset of the given series.
     */
    public static DatasetMatcher<ImageDataset> seriesMatcher(final String seriesUid) {
        return new DatasetMatcher<ImageDataset>() {
            @Override
            public boolean matches(ImageDataset dataset) {
                // Unlike the other matchers this has no type check, so any dataset of the series
                // matches.
                return dataset.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
            }

            @Override
            public ImageDataset extract(ImageDataset dataset) {
                return dataset;
            }
        };
    }
}
