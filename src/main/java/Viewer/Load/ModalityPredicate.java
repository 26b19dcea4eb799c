/*
 * Predicate that accepts a series header only when SeriesFilters deems its modality loadable; any
 * other object type throws ClassCastException.
 */
package Viewer.Load;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

final class ModalityPredicate implements Predicate {
    public boolean evaluate(Object object) {
        return SeriesFilters.isLoadable(((SeriesHeader)object).getSeriesModality());
    }
}
