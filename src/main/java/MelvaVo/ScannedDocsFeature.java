/*
 * Feature named "ScannedDocs" that reports it requires a PACS. When attached to a main frame, it
 * registers a viewable-data filter whose session predicate is the shared scannedDocumentFilter and
 * whose per-table predicate always returns true. It adds no frame extender.
 */
package MelvaVo;

import Viewer.Feature.Feature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.AbstractMainFrame;
import Viewer.Session.SessionPredicateProvider;

import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.PredicateUtils;

public class ScannedDocsFeature extends Feature {

    static final Predicate scannedDocumentFilter = new Predicate() {
        public boolean evaluate(Object object) {
            // Casts the argument to SeriesHeader, so any other object throws ClassCastException;
            // the result is true for every series type except SCANNED_DOCUMENT.
            return ((SeriesHeader) object).getSeriesType() != SeriesType.SCANNED_DOCUMENT;
        }
    };

    @Override
    public String getName() {
        return "ScannedDocs";
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FrameExtender createFrameExtender(AbstractMainFrame frame) {
        frame.addViewableDataFilter(new SessionPredicateProvider() {
            @Override
            public Predicate getPredicate() {
                return scannedDocumentFilter;
            }

            @Override
            public Predicate predicateFor(String tableName) {
                return PredicateUtils.truePredicate();
            }
        });
        // Returns null because the filter registration above is the feature's only effect on the
        // frame.
        return null;
    }

}
