/*
 * Implements SeriesLocationLoader with no behaviour: applyLocations ignores its list,
 * fetchLocations returns false without touching the map, and filterSeries returns null;
 * DefaultSearchFieldConfig creates it.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

class NullSearchResultSet extends SeriesLocationLoader {
   @Override
   public void applyLocations(List locations) {
   }

   @Override
   protected boolean fetchLocations(Map resultsMap) throws IOException, ProtocolException {
      return false;
   }

   @Override
   public List filterSeries(List modalities) {
      return null;
   }
}
