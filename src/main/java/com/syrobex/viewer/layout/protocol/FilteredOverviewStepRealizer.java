/*
 * Realizes an overview step that shows only those datasets of the current study which match at
 * least one configured dataset type. It takes the current study from the layout's default
 * assignment and wraps each of its datasets as a SeriesImageList. Each one is tested against the
 * types, with the study's full series collection as context, and matches are kept in the order the
 * study yields them. The result then goes through the catch-all realizer's Fovia dataset filter.
 * When no types are configured it returns an empty list without querying the series provider.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileReader;
import MelvaVo.SeriesCollectionProvider;
import MelvaVo.SeriesImageList;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.ProtocolLayoutUtilities;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class FilteredOverviewStepRealizer extends OverviewProtocolStepRealizer {

    private final List<DatasetType> mDatasetTypes;

    public FilteredOverviewStepRealizer(Collection<DatasetType> datasetTypes, Comparator<Series> seriesComparator) {
        super(seriesComparator);
        mDatasetTypes = CollectionUtilities.finalList(datasetTypes);
    }

    @Override
    protected Collection<ImageDataset> getDatasetsToBeDisplayed(List<ProtocolStep> protocol,
                                                                ModalityLayout modalityLayout,
                                                                SeriesCollectionProvider seriesCollectionProvider,
                                                                ControlFileReader imageSourceProvider) {
        Study currentStudy = ProtocolLayoutUtilities.getCurrentStudy(modalityLayout.getDefaultAssignment());
        // This check comes after the current study is resolved, so getDefaultAssignment and
        // getCurrentStudy still run even when no types are configured.
        if (mDatasetTypes.isEmpty()) {
            return ImmutableList.of();
        }
        // The series collection is fetched once per call and shared by every dataset test below,
        // rather than fetched for each dataset.
        Collection<SeriesImageList> allSeries = seriesCollectionProvider.getSeriesSetsForStudy(currentStudy);
        List<ImageDataset> datasets = Lists.newArrayList();
        for (ImageDataset dataset : RealizedStepUtils.getDatasets(currentStudy)) {
            SeriesImageList seriesImages = new SeriesImageList(dataset);
            if (matches(seriesImages, allSeries, imageSourceProvider)) {
                datasets.add(dataset);
            }
        }
        return CatchAllStepRealizer.filterFoviaDataset(datasets);
    }

    /**
     * Returns true on the first type that matches and false when none does, which includes the
     * case of an empty type list.
     */
    private boolean matches(SeriesImageList seriesImages,
                            Collection<SeriesImageList> allSeries,
                            ControlFileReader imageSourceProvider) {
        for (DatasetType type : mDatasetTypes) {
            if (type.matches(seriesImages, allSeries, imageSourceProvider, false)) {
                return true;
            }
        }
        return false;
    }
}
