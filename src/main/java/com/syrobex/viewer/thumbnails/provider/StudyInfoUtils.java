/*
 * Static checks on a Series: whether its data source is an IntelePacsDataSource, and whether every
 * dataset index below the frame count has a fully loaded dataset.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Series;

import com.syrobex.viewer.intelepacs.IntelePacsDataSource;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StudyInfoUtils
{
    public static boolean isIntelepacsStudy(final Series study)
    {
        return study.getDataSourceProvider() instanceof IntelePacsDataSource;
    }

    public static boolean allDatasetsLoaded(final Series study)
    {
        if(!study.hasSeriesReader())
        {
            return false;
        }

        // Collectors.toMap throws IllegalStateException if two datasets share an index.
        @SuppressWarnings("unchecked")
        final Map<Integer, ImageDataset> datasetsByIndex =
                    study.getDatasets().stream().collect(Collectors.toMap(ImageDataset::getIndex, Function.identity()));

        // For example, a frame count of 3 with datasets only at indices 0 and 2 fails at index 1,
        // while a frame count of 0 with a reader returns true.
        for(int datasetIndex = 0; datasetIndex < study.getFrameCount(); datasetIndex++)
        {
            final ImageDataset dataset = datasetsByIndex.get(datasetIndex);
            if(dataset == null || !dataset.isAllLoaded())
            {
                return false;
            }
        }
        return true;
    }
}
