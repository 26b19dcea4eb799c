/*
 * Resolves a series UID to a PACS location, delivering the result to a listener and returning a
 * Cancellable handle.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;

public interface SeriesLocator {

   Cancellable locateSeries(String seriesInstanceUid, CallListener<PacsSeriesLocation> fetchListener);
}
