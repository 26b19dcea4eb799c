/*
 * Packs reformatted presentation objects into per-source container objects, and unpacks them
 * again, as a DicomObjectFilter bound to one viewing frame. selectByKey splits the input into
 * plain and reformatted objects and adds new presentation objects for Fovia volumes of the study
 * given by the key that nothing references yet. It then finds or creates one container per source
 * series and saves each container's reformatted objects as its presentation bins. filter goes the
 * other way and appends the bins stored in each input object.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.InternalStudySource;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;
import Viewer.View3D.Fovia.FoviaSourceDataset;
import Viewer.View3D.Fovia.FoviaVolumeDataset;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.presentation.DicomObjectFilter;
import com.syrobex.viewer.presentation.PresentationUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This class separates the {@code DicomObject}s that represent reformatted objects from the others and
 * stores their presentation bins in a reformatted series object, which is created when none exists yet.
 */
public class ReformattedObjectProvider implements DicomObjectFilter {
    /**
     * Its session series are searched for Fovia volumes, and it is passed to PresentationUtils
     * when objects are created.
     */
    private final ViewingFrame frame;

    /**
     * @param frame the frame this visualization applies to.
     */
    public ReformattedObjectProvider(ViewingFrame frame) {
        this.frame = frame;
    }

    /**
     * When nothing reformatted survives the split and no presentation is added, the input is
     * returned unchanged, including reformatted objects the split dropped. Otherwise the result is
     * the non-reformatted objects followed by any containers created here, with the reformatted
     * objects present only as saved bins.
     */
    @Override
    public ImmutableList<DicomObject> selectByKey(String seriesUid,
                                                  ImmutableList<DicomObject> input) throws DicomException {
        ObjectListPair pair = splitReformatted(input, frame);
        // Runs after the split because it skips volumes whose series UID a split reformatted
        // object already references.
        pair = addPresentations(seriesUid, pair, frame);
        if (pair.getReformatted().isEmpty()) {
            return input;
        }

        return createMissingObjects(pair.getOthers(), pair.getReformatted());
    }

    /**
     * Keeps every input object in order and appends the bins; for example two inputs where only
     * the second holds three bins give five objects.
     */
    @Override
    public ImmutableList<DicomObject> filter(ImmutableList<DicomObject> input) throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
        builder.addAll(input);
        builder.addAll(collectPresentationBins(input));

        return builder.build();
    }

    /**
     * The builder starts with the non-reformatted objects and is shared with
     * findOrCreateReformatted, which looks in it for a container and appends any it creates, so
     * reformatted objects with the same source share one container. The multimap groups them by
     * container in input order, and each group is saved in one call.
     */
    private ImmutableList<DicomObject> createMissingObjects(List<DicomObject> others,
                                                            List<DicomObject> reformatted)
            throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
        builder.addAll(others);
        ImmutableListMultimap.Builder<DicomObject, DicomObject> builder2 = ImmutableListMultimap.builder();
        for (DicomObject object : reformatted) {
            DicomObject reformattedObjectFound = findOrCreateReformatted(object, builder);
            builder2.put(reformattedObjectFound, object);
        }

        ImmutableListMultimap<DicomObject, DicomObject> bins = builder2.build();
        for (DicomObject reformattedObject : bins.keySet()) {
            savePresentationBins(reformattedObject, bins.get(reformattedObject));
        }
        return builder.build();
    }

    /**
     * Fails with IllegalStateException when no open Fovia volume has the object's referenced
     * series UID or its source dataset has no series UID. A built object referencing that source
     * series UID is reused; otherwise a new presentation object is made in the source's study and
     * appended.
     */
    private DicomObject findOrCreateReformatted(DicomObject object, ImmutableList.Builder<DicomObject> builder)
            throws DicomException {
        FoviaSourceDataset source = FoviaDatasetUtils.findDataset(frame, datasetMatcher(getReferencedSeriesUid(object)));
        if (source == null) {
            throw new IllegalStateException("There is no FoviaSourceDataset for " +
                    getReferencedSeriesUid(object) +
                    ". All the references to the source must have" +
                    " been removed. Bin not saved.");
        }
        String seriesUid = source.getSeriesUid();
        if (seriesUid == null) {
            throw new IllegalStateException("" + object + " was wrongly identified as a DicomObject with" +
                    " reformatted information since no source series UID was found");
        }

        // Each build of an ImmutableList.Builder is a snapshot of everything added so far,
        // including containers created for earlier objects.
        ImmutableList<DicomObject> reformatted = builder.build();
        for (DicomObject reformattedObject : reformatted) {
            if (seriesUid.equals(getReferencedSeriesUid(reformattedObject))) {
                return reformattedObject;
            }
        }

        // Defaults used when no built object belongs to the same study: a random series UID,
        // instance number 0 and the current time.
        Study studySeries = source.getStudySeries().getStudy();
        String seriesInstanceUid = Uid.getRandomUid();
        int instanceNumber = 0;
        Date seriesInstanceDateTime = new Date();

        Set<String> uidsUsed = Sets.newHashSet();
        // With several objects of that study, the last one supplies the series UID and date while
        // each adds its source label; a missing series date time aborts with DicomException.
        for (DicomObject reformattedObject : reformatted) {
            if (studySeries.getStudyInstanceUid().equals(getStudyUid(reformattedObject))) {
                seriesInstanceUid = getSeriesUid(reformattedObject);
                seriesInstanceDateTime = requireSeriesDateTime(reformattedObject);
                uidsUsed.add(getSourceLabel(reformattedObject));
            }
        }

        // Advances the instance number past labels seriesUid.n already used, for at most twice the
        // number of used labels. Example: used {S.0, S.1} with series UID S finds S.0 and S.1
        // taken and stops at 2; with no used labels the loop is skipped and the number stays 0.
        int instanceNumbers = 0;
        while (instanceNumbers < 2 * uidsUsed.size() &&
                uidsUsed.contains(seriesInstanceUid + "." + instanceNumber)) {
            ++instanceNumber;
            ++instanceNumbers;
        }

        DicomObject found = createReformatted(seriesInstanceUid, studySeries, instanceNumber,
                seriesInstanceDateTime, source.getWrappedReader(), frame);
        // Appending it lets later objects with the same source reuse this container.
        builder.add(found);
        return found;
    }

    private static String getSourceLabel(DicomObject object) throws DicomException {
        return object.getS(0x003F);
    }

    /**
     * A reformatted object is kept only if an open Fovia volume has its referenced series UID and
     * that volume is not from the internal source; otherwise it goes into neither list, with a
     * debug message when the volume is missing.
     */
    private static ObjectListPair splitReformatted(ImmutableList<DicomObject> input, ViewingFrame frame)
            throws DicomException {
        ImmutableList.Builder<DicomObject> others = ImmutableList.builder();
        ImmutableList.Builder<DicomObject> reformatted = ImmutableList.builder();
        for (DicomObject object : input) {
            if (FoviaDatasetUtils.isReformatted(object)) {
                FoviaVolumeDataset volume =
                        FoviaDatasetUtils.findDataset(frame, volumeMatcher(getReferencedSeriesUid(object)));
                if (volume == null) {
                    DebugManager.getDefault().printDebug("There is no FoviaResliceDataset for " +
                            getReferencedSeriesUid(object) +
                            ". All the references to the source must have been removed. Bin not saved.");
                    continue;
                }

                if (isInternalSource(volume)) {
                    continue;
                }

                reformatted.add(object);
            } else {
                others.add(object);
            }
        }

        return new ObjectListPair(others.build(), reformatted.build());
    }

    private static ImmutableList<DicomObject> collectPresentationBins(List<DicomObject> objects)
            throws DicomException {
        ImmutableList.Builder<DicomObject> bins = ImmutableList.builder();
        for (DicomObject object : objects) {
            if (FoviaDatasetUtils.hasPresentationBins(object)) {
                bins.addAll(getPresentationBins(object));
            }
        }

        return bins.build();
    }

    /**
     * Returns the pair unchanged when no candidate volume exists; otherwise all values created by
     * PresentationUtils are appended to the reformatted list so they are packed into containers
     * like the split ones.
     */
    private static ObjectListPair addPresentations(String seriesUid,
                                                   ObjectListPair pair, ViewingFrame frame)
            throws DicomException {
        Set<String> datasetSeriesUids = Sets.newHashSet();
        for (DicomObject object : pair.getReformatted()) {
            datasetSeriesUids.add(getReferencedSeriesUid(object));
        }

        List<Series> series = frame.getViewerSession().getSeriesList();
        ImmutableList<ImageDataset> datasets = collectDatasets(seriesUid, series, datasetSeriesUids);
        if (datasets.isEmpty()) {
            return pair;
        }

        ImmutableListMultimap<String, DicomObject> map =
                PresentationUtils.createPresentationObjects(datasets, frame);
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();
        builder.addAll(pair.getReformatted());
        builder.addAll(map.values());
        return new ObjectListPair(pair.getOthers(), builder.build());
    }

    /**
     * Scans every frame of each series whose study instance UID equals the seriesUid argument and
     * whose series UID is not yet referenced, keeping Fovia volumes not from the internal source.
     */
    private static ImmutableList<ImageDataset> collectDatasets(String seriesUid, List<Series> series,
                                                               Set<String> datasetSeriesUids) {
        ImmutableList.Builder<ImageDataset> builder = ImmutableList.builder();
        for (Series one : series) {
            if (!one.getStudy().getStudyInstanceUid().equals(seriesUid)
                    || datasetSeriesUids.contains(one.getSeriesInstanceUid())) {
                continue;
            }

            int frames = one.getFrameCount();
            for (int frame = 0; frame < frames; ++frame) {
                ImageDataset dataset = one.getDataset(frame);
                if (dataset instanceof FoviaVolumeDataset) {
                    FoviaVolumeDataset volume = (FoviaVolumeDataset) dataset;
                    if (isInternalSource(volume)) {
                        continue;
                    }

                    builder.add(volume);
                }
            }
        }

        return builder.build();
    }

    /**
     * A null from PresentationUtils becomes an IllegalStateException naming the dataset's series
     * key, so callers never get a null container.
     */
    private static DicomObject createReformatted(String seriesUid, Study study, int instanceNumber,
                                                 Date seriesInstanceDateTime, ImageDataset dataset,
                                                 ViewingFrame frame) throws DicomException {
        DicomObject found = PresentationUtils.createPresentationObject(study.getStudyInstanceUid(),
                seriesUid, instanceNumber, seriesInstanceDateTime, dataset, frame);
        if (found == null) {
            throw new IllegalStateException("Failed to create any DicomObjects for Dataset: " +
                    dataset.getSeriesKey());
        }

        return found;
    }

    /**
     * Creates a {@link DatasetMatcher} object that is fit to a specific {@code seriesUid}.
     *
     * @param seriesUid the specific Series UID this instance should match to extract the dataset of.
     * @return the described instance.
     */
    public static DatasetMatcher<FoviaSourceDataset> datasetMatcher(final String seriesUid) {
        // Tests like volumeMatcher but extracts the volume's source dataset; extract casts
        // unchecked and relies on matches having returned true, as findDataset ensures.
        return new DatasetMatcher<FoviaSourceDataset>() {
            @Override
            public boolean matches(ImageDataset dataset) {
                if (!(dataset instanceof FoviaVolumeDataset)) {
                    return false;
                }
                FoviaVolumeDataset volume = (FoviaVolumeDataset) dataset;
                return volume.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
            }

            @Override
            public FoviaSourceDataset extract(ImageDataset dataset) {
                return ((FoviaVolumeDataset) dataset).getSourceDataset();
            }

        };
    }

    private static DatasetMatcher<FoviaVolumeDataset> volumeMatcher(final String seriesUid) {
        return new DatasetMatcher<FoviaVolumeDataset>() {
            @Override
            public boolean matches(ImageDataset dataset) {
                if (!(dataset instanceof FoviaVolumeDataset)) {
                    return false;
                }
                FoviaVolumeDataset volume = (FoviaVolumeDataset) dataset;
                return volume.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
            }

            @Override
            public FoviaVolumeDataset extract(ImageDataset dataset) {
                return (FoviaVolumeDataset) dataset;
            }

        };
    }

    private static void savePresentationBins(DicomObject object, List<DicomObject> bins)
            throws DicomException {
        new AdvancedVisualizationAttributes(object).setPresentationBins(bins);
    }

    private static List<DicomObject> getPresentationBins(DicomObject object) throws DicomException {
        return new AdvancedVisualizationAttributes(object).getPresentationBins();
    }

    private static String getSeriesUid(DicomObject object) throws DicomException {
        return object.getS(0x01AA);
    }

    /**
     * Fetches the Series Instance UID of the source of the given {@code object}.
     *
     * @param object the reformatted object to get the source Series UID of.
     * @return the described UID.
     * @throws DicomException when an error is encountered extracting information from the given
     *                        {@code object}.
     */
    public static String getReferencedSeriesUid(DicomObject object) throws DicomException {
        // Reads the element getSeriesUid reads, but from the first item of the sequence at 0x006D.
        return new Sequences(object).getS(0x006D, 0, 0x01AA);
    }

    private static String getStudyUid(DicomObject object) throws DicomException {
        return object.getS(0x01A9);
    }

    /**
     * Fails with DicomException when DicomUtils finds no series date time, so a container is never
     * created with a null date.
     */
    private static Date requireSeriesDateTime(DicomObject object) throws DicomException {
        Date date = DicomUtils.getSeriesDateTime(object);
        if (date == null) {
            int seriesUid = object.getI(0x01AA);
            throw new DicomException("Cannot determine the date and time of series " + seriesUid);
        }

        return date;
    }

    private static boolean isInternalSource(FoviaVolumeDataset volume) {
        return InternalStudySource.INTERNAL.equals(volume.getStudySeries().getDataSource());
    }
}
