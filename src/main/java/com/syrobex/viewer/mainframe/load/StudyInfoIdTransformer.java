/*
 * Reads a Series' data source, so loadSeriesBlocking can collect the sources of every series in a
 * referenced set.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series;

import org.apache.commons.collections.Transformer;

/**
 * Maps a Series to its SeriesSource.
 */
final class StudyInfoIdTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        Series series = (Series) obj;
        return series.getDataSource();
    }

}
