/*
 * Turns a nearline SeriesSource into the entry that the exporter's map holds for its series
 * instance UID; resolveLocations uses it to build the list of archive retrievals.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.SeriesSource;

import java.util.Map;

import org.apache.commons.collections.Transformer;

class SeriesLocationTransformer implements Transformer {
    final Map map;
    final DataModelExporter outer;

    SeriesLocationTransformer(DataModelExporter exporter, Map seriesMap) {
        outer = exporter;
        map = seriesMap;
    }

    public Object transform(Object source) {
        return map.get(((SeriesSource)source).getSeriesInstanceUid());
    }
}
