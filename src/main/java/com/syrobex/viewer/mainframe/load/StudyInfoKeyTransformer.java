package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series2;

import org.apache.commons.collections.Transformer;

/**
 * Keys a Series2 by its data source provider.
 */
final class StudyInfoKeyTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        Series2 series = (Series2) obj;
        return series.getDataSourceProvider();
    }

}
