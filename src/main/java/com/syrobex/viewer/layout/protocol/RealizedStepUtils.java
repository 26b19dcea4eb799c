/*
 * Static helpers shared by the protocol matching code: they classify views as empty or any,
 * flatten monitor layouts into view lists, and collect image datasets from studies and series.
 * Dataset collection goes from study to visible series to per-frame datasets, keeping only
 * inspectable ones. Two mammography helpers use the same collection to find datasets in a study
 * that share a mammography view.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import MelvaVo.SeriesImageList;
import MelvaVo.DatasetInspectors;

import Viewer.Gui.Mainframe.SeriesGrouper;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.SeriesOrdering;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Series;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class RealizedStepUtils {

    /**
     * Keeps order; only views typed EmptyDatasetType.INSTANCE are removed.
     */
    public static List<ViewDescription> filterEmptyViews(Collection<ViewDescription> viewDescriptions) {
        return viewDescriptions.stream().filter(view -> !RealizedStepUtils.isEmptyView(view))
            .collect(Collectors.toList());
    }

    public static boolean isEmptyView(ViewDescription view) {
        return EmptyDatasetType.INSTANCE.equals(view.getDatasetType());
    }

    public static boolean isAnyView(ViewDescription view) {
        return view.getDatasetType().isAny();
    }

    public static List<ViewDescription> getViewDescriptions(List<MonitorLayout> step) {
        return step.stream().map(MonitorLayout::getViewDescriptions)
            .flatMap(List::stream).collect(Collectors.toList());
    }

    /**
     * SINGLE_MONITOR keeps only the first layout in a new list, so the step must have at least one
     * layout.
     */
    public static List<MonitorLayout> getMonitorLayouts(BasicProtocolStep step) {
        if (step.getStepOptions().contains(StepOption.SINGLE_MONITOR)) {
            return Lists.newArrayList(step.getMonitorLayouts().get(0));
        }

        return step.getMonitorLayouts();
    }

    public static List<ImageDataset> getDatasets(List<Study> studies) {
        return studies.stream()
                .map(RealizedStepUtils::getDatasets)
                .flatMap(List::stream)
                .collect(Collectors.toList());
    }

    /**
     * A null study yields an empty list; otherwise only the series that
     * SeriesGrouper.filterVisible keeps are read.
     */
    public static List<ImageDataset> getDatasets(Study study) {
        if (study == null) {
            return new ArrayList<>();
        }
        return getDatasetsFromSeriesExcludingTransient(study.getSeriesList());
    }

    public static List<ImageDataset> getDatasetsFromSeriesExcludingTransient(List<Series> seriesList) {
        return getDatasetsFromAllSeries(SeriesGrouper.filterVisible(seriesList, Optional.of(SeriesOrdering.INSTANCE)));
    }

    public static List<ImageDataset> getDatasetsFromAllSeries(Collection<Series> seriesList) {
        return seriesList.stream()
                .map(RealizedStepUtils::getDatasets)
                .flatMap(List::stream)
                .collect(Collectors.toList());
    }

    /**
     * Produces one dataset per frame index from 0 to frame count minus one, keeping those whose
     * accessor for the current image is inspectable; a null series or one without a reader gives
     * an empty list.
     */
    public static List<ImageDataset> getDatasets(Series series) {
        if (series == null || !series.hasSeriesReader()) {
            return new ArrayList<>();
        }

        return IntStream.range(0, series.getFrameCount())
                .mapToObj(series::getDataset)
                .filter(d -> DatasetInspectors.isInspectableAccessor(d.getSeriesHeader().getValueAccessor(d.getCurrentImage())))
                .collect(Collectors.toList());
    }

    /**
     * Returns (position, count) among the study's datasets with the same mammography view. The
     * count starts at 1 for the dataset itself and grows for each other match, and the position is
     * the count at the moment the dataset itself is reached by identity. Example: in study order
     * X, D, Y, Z, where X and Z share D's view, the result is (2, 3). An UNKNOWN view gives (1,
     * 1).
     */
    public static Pair<Integer, Integer> getRepeatedMammographyViewCount(ImageDataset dataset) {
        int position = 1;
        int count = 1;

        SeriesImageList inspectableDataset = new SeriesImageList(dataset);
        MammographyView view = DatasetInspectors.getMammographyView(inspectableDataset);
        if (view.getView() == MammographyViewCode.UNKNOWN) {
            return Pair.newPair(1, 1);
        }

        List<ImageDataset> studyDatasets = getAllStudyDatasets(dataset.getStudySeries());
        for (ImageDataset imageSeries : studyDatasets) {
            if (imageSeries == dataset) {
                position = count;
            } else if (view.equals(DatasetInspectors.getMammographyView(new SeriesImageList(imageSeries)))) {
                count++;
            }
        }
        return Pair.newPair(position, count);
    }

    /**
     * Searches the study's other datasets with the same view and returns the first that passes the
     * check below, otherwise wrapping to the first such sibling; returns null when no sibling
     * shares the view.
     */
    public static ImageDataset getNextRepeatedMammographyView(ImageDataset dataset) {
        SeriesImageList inspectableDataset = new SeriesImageList(dataset);
        MammographyView view = DatasetInspectors.getMammographyView(inspectableDataset);
        List<ImageDataset> studyDatasets = getAllStudyDatasets(dataset.getStudySeries());

        ImageDataset firstOccurrence = null;
        for (ImageDataset sibling : studyDatasets) {
            if (sibling != dataset && view.equals(DatasetInspectors.getMammographyView(new SeriesImageList(sibling)))) {
                if (firstOccurrence == null) {
                    firstOccurrence = sibling;
                }
                if (sibling.getSeriesKey().getSeriesNumber() > dataset.getIndex()) {
                    return sibling;
                }
            }
        }
        return firstOccurrence;
    }

    /**
     * A null series gives an empty list.
     */
    private static List<ImageDataset> getAllStudyDatasets(Series series) {
        return (series == null) ? new ArrayList<>() : getDatasets(series.getStudy());
    }

    private RealizedStepUtils() {
    }
}
