package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series;

import org.apache.commons.collections.Transformer;

/**
 * Keys a Series by its data source provider.
 */
final class StudyInfoKeyTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        Series series = (Series) obj;
        return series.getDataSourceProvider();
    }

}
