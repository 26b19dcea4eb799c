package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series2;

import org.apache.commons.collections.Transformer;

/**
 * Maps a Series2 to its SeriesSource.
 */
final class StudyInfoIdTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        Series2 series = (Series2) obj;
        return series.getDataSource();
    }

}
