/*
 * Viewable-series filter for one main frame: its predicate rejects report series, and also series
 * with zero images when the frame asks for that check; all other series pass. The per-UID
 * predicate accepts everything.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.ReportFileUtilities;

import Viewer.Session.SessionPredicateProvider;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class NotImsEncapsulatedPdfFilter implements SessionPredicateProvider {
    final AbstractMainFrame frame;

    NotImsEncapsulatedPdfFilter(AbstractMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public Predicate getPredicate() {
        return new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                // The cast is unchecked, so only SeriesHeader objects may be passed to evaluate.
                SeriesHeader series = (SeriesHeader)object;
                if (ReportFileUtilities.isReportSeries(series)) {
                    return false;
                }

                // The frame is asked on every evaluation; the base frame returns false, so only a
                // subclass override enables the image count test.
                if (frame.shouldTestNumberOfImages(series)) {
                    return series.getNumberOfImages() > 0;
                }
                return true;
            }
        };
    }

    @Override
    public Predicate predicateFor(String seriesUID) {
        return PredicateUtils.TRUE;
    }
}
