/*
 * Maps a SeriesSource to its availability, the key that LoaderUtilities.groupBySeriesKey groups
 * sources by.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.SeriesSource;

import org.apache.commons.collections.Transformer;

final class DataSourceKeyTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        SeriesSource source = (SeriesSource) obj;
        return source.getAvailability();
    }

}
