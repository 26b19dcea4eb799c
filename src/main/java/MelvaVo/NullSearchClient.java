package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchParameters;
import com.syrobex.viewer.patientsearch.client.search.SearchQuery;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * No-op client: execute, close and setQuery do nothing, while getResults and getQuery return null.
 * Callers must handle the nulls.
 */
class NullSearchClient extends SearchClient {

   @Override
   protected SearchParameters createParameters(Set searchedSeriesSet, boolean allModalities) {
      // Building parameters always throws.
      throw new UnsupportedOperationException();
   }

   @Override
   public void execute() throws IOException {
   }

   @Override
   public List getResults() {
      return null;
   }

   @Override
   public SearchQuery getQuery() {
      return null;
   }

   @Override
   public void close() {
   }

   @Override
   public void setQuery(SearchQuery query) {
   }
}
