/*
 * Implements SearchClient with no behaviour: performSearch, cancel and setRequest return at once,
 * getStudies and getRequest return null, and buildRequest throws UnsupportedOperationException, so
 * no request can be built through it; DefaultSearchFieldConfig creates it.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchParameters;
import com.syrobex.viewer.patientsearch.client.search.SearchQuery;

import java.util.List;
import java.util.Set;

class NullSearchClient extends SearchClient {

   @Override
   protected SearchParameters buildRequest(Set searchedSeriesSet, boolean allModalities) {
      throw new UnsupportedOperationException();
   }

   @Override
   public void performSearch() {
   }

   @Override
   public List<StudyRecord> getStudies() {
      return null;
   }

   @Override
   public SearchQuery getRequest() {
      return null;
   }

   @Override
   public void cancel() {
   }

   @Override
   public void setRequest(SearchQuery query) {
   }
}
